package social.hideview.Wnoseen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import unnamed.BaseActivity;

/**
 * Explains notification access. It is skipped on every launch after the first, and once access is
 * granted.
 */
public class intro extends BaseActivity {
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * The setting holds flattened component names separated by ':'. Only the package part is
     * compared, so any listener from this package counts. A null or empty setting, or entries that
     * cannot be parsed, give false.
     */
    private boolean isNotificationAccessEnabled() {
        String pkgName = "social.hideview.Wnoseen";
        String flat = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");

        if (!TextUtils.isEmpty(flat)) {
            String[] names = flat.split(":");

            for (String name : names) {
                ComponentName cn = ComponentName.unflattenFromString(name);

                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName()))
                        return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.intro4);

        prefs = getSharedPreferences("ActivityPREF", Context.MODE_PRIVATE);
        // First-run flag. commit() writes it synchronously, so it is already stored if the app is
        // killed right after.
        if(prefs.getBoolean("activity_executed", false)) {
            startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        }
        else {
            prefsEditor = prefs.edit();
            prefsEditor.putBoolean("activity_executed", true);
            prefsEditor.commit();
        }
    }

    /**
     * Checked on every resume, so returning from the settings screen after granting access moves
     * on at once.
     */
    @Override
    public void onResume() {
        if (isNotificationAccessEnabled()) {
            startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        }
        super.onResume();
    }

    public void openNotificationAccess(View v) {
        startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
    }
}
