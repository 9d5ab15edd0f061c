/*
 * Robolectric tests of the launch path: SplashActivity hands over to StartActivity, which shows
 * promos read from the preference keys StartInte, StartData and StartBanner; StartupTask fills
 * those keys from a feed on a local HTTP server; intro leads to notification access or
 * MainActivity; ExitActivity finishes. Helpers read the app's own preferences file and turn each
 * started activity into one comparable string.
 */
package social.hideview.Wnoseen;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;

import com.smarteist.autoimageslider.SliderLayout;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import unnamed.StartupTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    /**
     * Two promo entries; the same text fills all three keys and the feed, so stored values compare
     * with it directly.
     */
    private static final String APPS = "[{\"packageName\":\"p.one\",\"title\":\"One\",\"imagePath\":\"one.png\",\"exitImageName\":\"x.png\"},"
            + "{\"packageName\":\"p.two\",\"title\":\"Two\",\"imagePath\":\"two.png\",\"exitImageName\":\"y.png\"}]";

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("social.hideview.Wnoseen.SHARED_PREFERENCES", Context.MODE_PRIVATE);
    }

    /**
     * Takes the next started activity: explicit intents give the class name, link intents their
     * data URI, so one string covers both; a start must be pending, or the intent is null.
     */
    static String nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    /** Leaves only a browser for https links, so market links find no store app. */
    static void storeMissing() throws Exception {
        // The browser becomes the only match for VIEW, DEFAULT and https, and
        // checkActivities(true) makes startActivity throw ActivityNotFoundException when nothing
        // matches, so market: links fail while https ones open.
        ComponentName browser = new ComponentName("b.browser", "b.browser.Browser");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, filter);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    /**
     * The splash must start StartActivity and finish; Robolectric does not carry out that start,
     * so a fresh StartActivity is built here.
     */
    private static StartActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(StartActivity.class.getName(), nextStarted(splash));
        assertTrue(splash.isFinishing());
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    private static void serve(final int status, final String body) throws Exception {
        // The fixed address and port must be what StartupTask requests; two servers on the port at
        // once would fail to bind.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        server.createContext("/promo.json", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                // The length sent is of the encoded bytes, not of the characters.
                byte[] bytes = body.getBytes("UTF-8");
                exchange.sendResponseHeaders(status, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        // get waits up to 10 seconds and throws on timeout or task failure; the finally block
        // frees the port for the next call either way.
        try {
            new StartupTask(Robolectric.buildActivity(SplashActivity.class).create().get()).execute("").get(10, TimeUnit.SECONDS);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void launcherOpensPrefsAndStartScreenWithoutBanner() {
        StartActivity start = launch();
        // SplashActivity.prefsEditor writes to the same file prefs() reads, as the 3 read back
        // shows.
        SplashActivity.prefsEditor.putInt("AdClick", 3).commit();
        assertEquals(3, prefs().getInt("AdClick", 0));
        // With no stored promos the banner is expected hidden, while the ads_lay overlay stays
        // until ads_close is clicked.
        assertEquals(View.GONE, start.findViewById(R.id.top1).getVisibility());
        assertEquals(View.VISIBLE, start.findViewById(R.id.ads_lay).getVisibility());
        start.findViewById(R.id.ads_close).performClick();
        assertEquals(View.GONE, start.findViewById(R.id.ads_lay).getVisibility());
    }

    @Test
    public void startScreenShowsStoredPromosAndHandlesTapsAndBack() throws Exception {
        // Promos are stored before launch so StartActivity finds them during setup.
        prefs().edit().putString("StartInte", APPS).putString("StartData", APPS).putString("StartBanner", APPS).commit();
        StartActivity start = launch();
        SliderLayout slider = start.findViewById(R.id.imageSlider);
        assertEquals(2, slider.getChildCount());
        assertEquals(View.VISIBLE, slider.getChildAt(0).getVisibility());
        assertEquals(View.GONE, slider.getChildAt(1).getVisibility());
        // Advancing the clock 5 seconds runs one slider tick, which hides slide 0 and shows slide
        // 1.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, slider.getChildAt(1).getVisibility());
        slider.getChildAt(1).performClick();
        assertEquals("market://details?id=p.two", nextStarted(start));

        GridView grid = start.findViewById(R.id.ad_data_lay);
        assertEquals(2, grid.getAdapter().getCount());
        grid.getAdapter().getView(0, null, grid).performClick();
        assertEquals("market://details?id=p.one", nextStarted(start));

        // From here market links fail, so taps must fall back to the https store page.
        storeMissing();
        View overlay = start.findViewById(R.id.ads_lay);
        overlay.performClick();
        // Either promo's page is accepted, so the check does not depend on which one the overlay
        // holds.
        assertTrue(nextStarted(start).matches("https://play.google.com/store/apps/details\\?id=p\\.(one|two)"));
        // The overlay must still show one second after the tap and be gone after two.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, overlay.getVisibility());

        View exitCard = start.findViewById(R.id.exit_lay);
        // The first back shows the exit card; the second, below, hides it again.
        start.onBackPressed();
        assertEquals(View.VISIBLE, exitCard.getVisibility());
        start.homeClick(exitCard);
        assertEquals(MainActivity.class.getName(), nextStarted(start));
        start.rateClick(exitCard);
        // The rate link comes in its https form because storeMissing is still in effect.
        assertEquals("https://play.google.com/store/apps/details?id=social.hideview.Wnoseen", nextStarted(start));
        start.onBackPressed();
        assertEquals(View.GONE, exitCard.getVisibility());
        start.exitClick(exitCard);
        assertTrue(start.isFinishing());
    }

    @Test
    public void startButtonGoesToIntroWhichStaysOnlyOnFirstRun() {
        StartActivity start = launch();
        start.findViewById(R.id.btn_start).performClick();
        assertEquals(intro.class.getName(), nextStarted(start));

        intro first = Robolectric.buildActivity(intro.class).setup().get();
        // The first intro must stay and start nothing; it records the run, so the second goes
        // straight to MainActivity and finishes.
        assertNull(shadowOf(first).getNextStartedActivity());
        first.openNotificationAccess(null);
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(first).getNextStartedActivity().getAction());
        intro second = Robolectric.buildActivity(intro.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(second));
        assertTrue(second.isFinishing());

        // Clearing ActivityPREF makes the next intro a first run again, but access granted to
        // NLService in enabled_notification_listeners, given as package/class, still sends it to
        // MainActivity.
        second.getSharedPreferences("ActivityPREF", Context.MODE_PRIVATE).edit().clear().commit();
        Settings.Secure.putString(second.getContentResolver(), "enabled_notification_listeners",
                "social.hideview.Wnoseen/social.hideview.Wnoseen.service.NLService");
        intro granted = Robolectric.buildActivity(intro.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(granted));
    }

    @Test
    public void startupTaskStoresTheFeedAndKeepsItWhenUnreadable() throws Exception {
        // A full feed stores each array under its own key, text unchanged.
        serve(200, "{\"StartInte\":" + APPS + ",\"StartData\":" + APPS + ",\"StartBanner\":" + APPS + "}");
        assertEquals(APPS, prefs().getString("StartInte", ""));
        assertEquals(APPS, prefs().getString("StartData", ""));
        assertEquals(APPS, prefs().getString("StartBanner", ""));
        // A body that is not JSON, then a feed missing keys, must both leave every stored value as
        // it was, even StartInte, which the second feed names.
        serve(200, "not a feed");
        serve(200, "{\"StartInte\":[]}");
        assertEquals(APPS, prefs().getString("StartBanner", ""));
        assertEquals(APPS, prefs().getString("StartInte", ""));
    }

    @Test
    public void exitScreenLeavesOrGoesBack() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Back on MainActivity must open ExitActivity, and leaveClick and stayClick must each
        // finish it.
        main.onBackPressed();
        assertEquals(ExitActivity.class.getName(), nextStarted(main));
        ExitActivity leave = Robolectric.buildActivity(ExitActivity.class).setup().get();
        leave.leaveClick(null);
        assertTrue(leave.isFinishing());
        ExitActivity stay = Robolectric.buildActivity(ExitActivity.class).setup().get();
        stay.stayClick(null);
        assertTrue(stay.isFinishing());
    }
}
