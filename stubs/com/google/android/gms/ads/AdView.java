package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: it has no ad to
 * give. This is the banner view: loadAd(request) and pause() do nothing and
 * it stays empty.
 */
public class AdView extends View {

    /**
     * Layout attributes such as ad size and ad unit reach only View; the SDK's AdView reads them.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }

    public void pause() {
    }
}
