package com.google.android.gms.ads.reward;

/**
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: it has no ad to
 * give. This is a rewarded video's reward.
 */
public interface RewardItem {
}
