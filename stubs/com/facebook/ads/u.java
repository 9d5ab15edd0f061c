package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Stand-in for the Facebook Audience Network SDK, an ad service that is not rebuilt here: it has no
 * ad to give. This is a native banner ad: i() (load) reports an error to its listener,
 * and it has no title, text or call to action.
 */
public class u implements b {
    private t listener;

    public u(Context context, String placementId) {
    }

    public void a(t listener) {
        this.listener = listener;
    }

    public void a(View adView, AdIconView iconView, List<View> clickableViews) {
    }

    public void i() {
        if (this.listener != null) {
            this.listener.a(this, new d());
        }
    }

    public boolean k() {
        return false;
    }

    public String m() {
        return null;
    }

    public String n() {
        return null;
    }

    public String o() {
        return null;
    }

    public String p() {
        return null;
    }

    public void u() {
    }
}
