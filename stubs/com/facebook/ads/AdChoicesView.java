package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Stand-in for the Facebook Audience Network SDK, an ad service that is not rebuilt here: it has no
 * ad to give. This is the AdChoices view of a native ad; it is empty.
 */
public class AdChoicesView extends RelativeLayout {

    /**
     * Ignores the ad and the expandable flag; the SDK's view shows the ad's AdChoices icon.
     */
    public AdChoicesView(Context context, NativeBannerAd nativeAd, boolean expandable) {
        super(context);
    }
}
