package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Facebook Audience Network SDK, an ad service that is not rebuilt here: it has no
 * ad to give. This is the icon view of a native ad; it is empty.
 */
public class AdIconView extends View {

    /**
     * Draws nothing, where the SDK's view shows the icon of the ad it is registered with.
     */
    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
