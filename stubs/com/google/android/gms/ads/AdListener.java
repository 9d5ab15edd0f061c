package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: it has no ad to
 * give. This is the interstitial's listener; no ad ever closes.
 */
public class AdListener {

    /**
     * The only callback here; the SDK's class has others, such as onAdLoaded.
     */
    public void onAdClosed() {
    }
}
