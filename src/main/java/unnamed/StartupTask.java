/*
 * AsyncTask that downloads the promo feed JSON over HttpURLConnection on a worker thread and
 * copies its known list keys into the shared preferences as JSON text. Any failure is caught and
 * logged, and leaves the preferences as they were.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

import social.hideview.Wnoseen.R;

/**
 * Reads the promo feed from the URL of the promo_feed_url setting: a JSON object whose keys
 * StartInte, StartData and StartBanner each hold a list of promoted apps. Each non-empty list is
 * stored under its key for the next start screen; a feed that can't be read changes nothing.
 */
public class StartupTask extends AsyncTask<String, Void, Void> {
    /**
     * Only these keys are copied; any other key in the feed is ignored.
     */
    private static final String[] KEYS = {"StartInte", "StartData", "StartBanner"};
    private Context context;

    public StartupTask(Activity activity) {
        // Holds the application context rather than the activity, so the task does not keep a
        // finished screen alive.
        this.context = activity.getApplicationContext();
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    this.context.getString(R.string.promo_feed_url)).openConnection();
            // Each timeout is 5000 ms, so a host that does not answer fails in seconds instead of
            // hanging the thread.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
            // A body that is not a JSON object throws here, and the catch handles it.
            JsonObject feed = new JsonParser().parse(reader).getAsJsonObject();
            reader.close();
            // All puts go through one editor, so if a later key fails with a non-array value, the
            // earlier ones are never applied either.
            SharedPreferences.Editor editor = this.context.getSharedPreferences(
                    "social.hideview.Wnoseen.SHARED_PREFERENCES", Context.MODE_PRIVATE).edit();
            for (String key : KEYS) {
                // StartActivity picks a random entry of StartInte, so an empty list is not stored.
                if (feed.has(key) && feed.getAsJsonArray(key).size() > 0) {
                    // Stores the array's JSON text, which readers parse back with Gson.
                    editor.putString(key, feed.get(key).toString());
                }
            }
            editor.apply();
        } catch (Exception e) {
            Log.i("StartupTask", "promo feed not read: " + e);
        }
        // Void tasks must return null.
        return null;
    }
}
