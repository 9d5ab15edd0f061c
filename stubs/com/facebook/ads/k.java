package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the Facebook Audience Network SDK, an ad service that is not rebuilt here: it has no
 * ad to give. This is an interstitial ad that never loads.
 */
public class k extends InterstitialAd {

    public k(Context context, String placementId) {
        super(context, placementId);
    }

    public void a(a listener) {
    }

    public void b() {
    }
}
