/*
 * Robolectric tests of MainActivity's toolbar actions, its rating prompt and permission prompts,
 * and its tap counter. They build screens through MessagesTest.startMain and mainWithMessages,
 * read the preferences file through StartFlowTest.prefs, and compare StartFlowTest.nextStarted
 * with expected class names and URIs. storeMissing is called before the checks that expect the web
 * page fallback.
 */
package social.hideview.Wnoseen;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.provider.Settings;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static social.hideview.Wnoseen.StartFlowTest.nextStarted;
import static social.hideview.Wnoseen.StartFlowTest.prefs;

@RunWith(RobolectricTestRunner.class)
public class MainActionsTest {

    /**
     * The settings screen and the listener must share one preferences file: unchecking w_checkbox
     * there must stop a posted message from becoming a notification.
     */
    @Test
    public void settingsAreWhatNLServiceReads() {
        MainActivity main = MessagesTest.startMain();
        main.findViewById(R.id.action_settings).performClick();
        assertEquals(PreferenceActivity.class.getName(), nextStarted(main));
        PreferenceActivity settings = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
        CheckBoxPreference mirror = (CheckBoxPreference) settings.findPreference("w_checkbox");
        assertTrue(mirror.isChecked());
        mirror.setChecked(false);
        // setSharedPreferencesName in PreferenceActivity is what makes this change visible in the
        // file the app reads.
        assertFalse(prefs().getBoolean("w_checkbox", true));
        MessagesTest.post("com.whatsapp", "Alice", "hello");
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void shareAndRateOpenTheirPages() throws Exception {
        MainActivity main = MessagesTest.startMain();
        main.findViewById(R.id.action_share).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text must end with this app's store details path.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=social.hideview.Wnoseen"));
        main.findViewById(R.id.action_rate).performClick();
        assertEquals("market://details?id=social.hideview.Wnoseen", nextStarted(main));
        StartFlowTest.storeMissing();
        main.findViewById(R.id.action_rate).performClick();
        // After storeMissing, the rate action is expected to open the web store page rather than
        // the market URI.
        assertEquals("https://play.google.com/store/apps/details?id=social.hideview.Wnoseen", nextStarted(main));
    }

    /**
     * The first start must not show the rating prompt and the second one must, so each rating test
     * begins from the second start.
     */
    private static MainActivity secondLaunch() {
        assertNull(MessagesTest.startMain().dialog);
        MainActivity main = MessagesTest.startMain();
        assertTrue(main.dialog.isShowing());
        return main;
    }

    @Test
    public void lowRatingThanksAndEndsThePromptForGood() {
        MainActivity main = secondLaunch();
        ((RatingBar) main.dialogView.findViewById(R.id.ratingBar)).setRating(2);
        TextView content = (TextView) main.dialogView.findViewById(R.id.tvContent);
        assertEquals(main.getString(R.string.rating_bad), content.getText().toString());
        // Three seconds of looper time is enough for the low-rating thank-you to close the dialog
        // on its own.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(main.dialog.isShowing());
        // A low rating also stops the prompt from coming back on a later start.
        assertNull(MessagesTest.startMain().dialog);
    }

    @Test
    public void highRatingOpensTheMarketPage() throws Exception {
        MainActivity main = secondLaunch();
        RatingBar bar = (RatingBar) main.dialogView.findViewById(R.id.ratingBar);
        bar.setRating(5);
        assertEquals("market://details?id=social.hideview.Wnoseen", nextStarted(main));
        // A high rating finishes MainActivity after opening the store page.
        assertTrue(main.isFinishing());
        assertNull(MessagesTest.startMain().dialog);
        StartFlowTest.storeMissing();
        // A rating of 4 also counts as high, falling back to the web page when the store is
        // missing.
        bar.setRating(4);
        assertEquals("https://play.google.com/store/apps/details?id=social.hideview.Wnoseen", nextStarted(main));
    }

    @Test
    public void missingNotificationAccessIsAskedFor() {
        MainActivity main = MessagesTest.startMain();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // With notification access not granted, the latest dialog carries the access prompt, and
        // its positive button opens the notification listener settings.
        assertEquals(main.getString(R.string.accessibility_dialog), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void missingOverlayPermissionIsAskedForAndTurnsTheChatHeadOff() {
        // The shadowed overlay check reports no permission, so startMain requests it with a result
        // code.
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity main = MessagesTest.startMain();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1111, request.requestCode);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        prefs().edit().putBoolean("wd_checkbox", true).commit();
        // Result code 0, RESULT_CANCELED, arriving while wd_checkbox is true, must turn the chat
        // head setting off.
        main.onActivityResult(1111, 0, null);
        assertFalse(prefs().getBoolean("wd_checkbox", true));
    }

    @Test
    public void fifthCountedTapWithNoAdStillOpensTheConversation() {
        // A stored count of 4 makes this tap the fifth counted one.
        prefs().edit().putInt("AdClick", 4).commit();
        MainActivity main = MessagesTest.mainWithMessages();
        shadowOf(MainActivity.listView).performItemClick(0);
        // Even on the fifth tap, with no ad shown, the conversation still opens and the count goes
        // up to 5.
        assertEquals(MessageListActivitiy.class.getName(), nextStarted(main));
        assertEquals(5, prefs().getInt("AdClick", 0));
    }
}
