/*
 * Launcher screen that opens the shared preferences file, keeps it and an editor in static fields
 * for other screens to use, hands control to StartActivity, and then finishes at once.
 */
package social.hideview.Wnoseen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import unnamed.BaseActivity;

/**
 * The launcher: opens the preferences that the start screen reads, then goes on to it.
 */
public class SplashActivity extends BaseActivity {
    /**
     * Static so later screens can read and write the preferences without a Context. They are set
     * only after this activity has run.
     */
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("social.hideview.Wnoseen.SHARED_PREFERENCES", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        startActivity(new Intent(this, StartActivity.class));
        // Finishing removes the splash from the back stack, so Back on the start screen never
        // returns here.
        finish();
    }
}
