package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the Facebook Audience Network SDK, an ad service that is not rebuilt here: it has no
 * ad to give. Loading does nothing, c() (is loaded) stays false and d() (show) shows nothing.
 */
public class InterstitialAd {

    public InterstitialAd(Context context, String placementId) {
    }

    public void a() {
    }

    public boolean c() {
        return false;
    }

    public void d() {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }
}
