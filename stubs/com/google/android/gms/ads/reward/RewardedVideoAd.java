package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: it has no ad to
 * give. This rewarded video never loads: isLoaded() is false and show() does
 * nothing.
 */
public class RewardedVideoAd {

    public void destroy(Context context) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void loadAd(String adUnitId, AdRequest request) {
    }

    public void pause(Context context) {
    }

    public void resume(Context context) {
    }

    /**
     * The listener is dropped, so no load or failure callback ever runs, unlike in the SDK.
     */
    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
    }

    public void show() {
    }
}
