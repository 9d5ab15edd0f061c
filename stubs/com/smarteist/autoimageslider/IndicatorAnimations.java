package com.smarteist.autoimageslider;

/**
 * Stand-in for the auto image slider library, which no registry serves: the page indicator's
 * animations. The stand-in slider draws no indicator.
 */
public enum IndicatorAnimations {
    /**
     * The library's enum has more values, such as WORM and SWAP.
     */
    FILL
}
