package unnamed;

/**
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: it has no ad to
 * give. This is the rewarded video's listener.
 */
public interface RewardedVideoListener {
    void onRewarded(Reward reward);

    void onRewardedVideoClosed();

    void onRewardedVideoFailedToLoad(int errorCode);

    void onRewardedVideoLeftApplication();

    void onRewardedVideoLoaded();

    void onRewardedVideoOpened();

    void onRewardedVideoStarted();
}
