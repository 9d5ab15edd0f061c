package unnamed;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: it has no ad to
 * give. This rewarded video never loads: isLoaded() is false and show() does
 * nothing.
 */
public class RewardedVideo {

    public void destroy(Context context) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void loadAd(String adUnitId, AdRequestData request) {
    }

    public void pause(Context context) {
    }

    public void resume(Context context) {
    }

    public void setListener(RewardedVideoListener listener) {
    }

    public void show() {
    }
}
