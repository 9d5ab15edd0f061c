package unnamed;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: it has no ad to
 * give. It hands out the rewarded video.
 */
public class RewardedAds {

    public static RewardedVideo getRewardedVideo(Context context) {
        return new RewardedVideo();
    }
}
