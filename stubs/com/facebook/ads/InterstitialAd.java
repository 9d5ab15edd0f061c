package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the Facebook Audience Network SDK, an ad service that is not rebuilt here: it has no
 * ad to give. This interstitial never loads: isAdLoaded() stays false and show() shows nothing.
 */
public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    public void destroy() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void loadAd() {
    }

    /**
     * The listener is dropped, so no callback ever runs, unlike in the SDK.
     */
    public void setAdListener(InterstitialAdListener listener) {
    }

    public boolean show() {
        return false;
    }
}
