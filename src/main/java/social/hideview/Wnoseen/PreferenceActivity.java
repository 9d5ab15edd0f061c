/*
 * Settings screen that binds its checkboxes, declared in the preferences XML, to the app's named
 * preferences file rather than the default one, so other components see each toggle as soon as it
 * changes.
 */
package social.hideview.Wnoseen;

import android.os.Bundle;

/**
 * The settings: mirror each message as a notification (w_checkbox) and show the chat head
 * (wd_checkbox), kept in the preferences file that NLService and MainActivity read.
 */
public class PreferenceActivity extends android.preference.PreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before addPreferencesFromResource; otherwise the preferences would be read
        // from and written to the default file.
        getPreferenceManager().setSharedPreferencesName("social.hideview.Wnoseen.SHARED_PREFERENCES");
        addPreferencesFromResource(R.xml.preferences);
    }
}
