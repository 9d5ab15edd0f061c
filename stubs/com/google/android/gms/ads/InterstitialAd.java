package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: it has no ad to
 * give. This interstitial never loads: isLoaded() is false and show() does
 * nothing.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * The listener is dropped, so onAdClosed never runs, unlike in the SDK.
     */
    public void setAdListener(AdListener listener) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void show() {
    }
}
