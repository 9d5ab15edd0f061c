package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: it has no ad to
 * give. It hands out the rewarded video.
 */
public class MobileAds {

    /**
     * Returns a new object per call, where the SDK returns one shared instance.
     */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
