/*
 * Runs the main screen of a messaging app: it lists stored conversations, opens one on tap, clears
 * them all from a floating button, and links out to rating, sharing and settings. Many user
 * actions first step a counter saved under "AdClick" in the preferences, which stops at 5. When an
 * action brings it to 5, a Facebook interstitial is shown if one is loaded, with an AdMob
 * interstitial as the fallback, and the action runs once the ad is closed. Closing either ad sets
 * the counter back to 0. The screen also asks for notification-listener access on every resume,
 * requests overlay permission, and shows a rating prompt from the second counted launch on.
 */
package social.hideview.Wnoseen;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseActivity;
import unnamed.ChatMessage;
import unnamed.ConversationListAdapter;
import unnamed.LoadMessagesTask;
import unnamed.MessageDatabase;
import unnamed.OverlayPermissionUtils;
import unnamed.StartupTask;

/**
 * Also acts as the rating bar listener for the rating dialog that showRatingDialog builds.
 */
public class MainActivity extends BaseActivity implements RatingBar.OnRatingBarChangeListener{

    /**
     * Refreshed in onResume from the system setting; it is not kept between launches.
     */
    private boolean notificationAccessGranted = false;
    /**
     * The view fields below are public static so code outside this activity can reach them without
     * an instance; each onCreate replaces them.
     */
    public static ListView listView;
    public static TextView noMessagesView;
    public static FloatingActionButton fab;
    public static ConversationListAdapter messageAdapter;
    /**
     * Conversations shown in the list, in the order getConversations returned them; openMessage
     * reads it by list position, so it must match the adapter's order.
     */
    public static List messages = new ArrayList();
    /**
     * Bound to the main looper, so posted work runs on the UI thread whatever thread posts it.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    RelativeLayout actionBarLayout;
    ImageView adButton;
    ImageView rateButton;
    ImageView shareButton;
    ImageView settingsButton;
    View dialogView;
    AlertDialog dialog;
    /**
     * Set in onCreate and shared statically, so it points at the database of the most recently
     * created instance.
     */
    public static MessageDatabase messageStore;
    /**
     * Named preference file of this app; the rating status alone goes to the default preferences
     * instead.
     */
    public static SharedPreferences prefs;
    /**
     * One editor, reused for the whole lifetime; each apply or commit on it also writes any puts
     * still pending on it, such as those in checkRatingPrompt.
     */
    public static SharedPreferences.Editor prefsEditor;
    public NativeBannerAd nativeAd;
    RelativeLayout adContainer;
    /**
     * Launch count, read and raised by one in onCreate before checkRatingPrompt reads it, so it is
     * at least 1 there.
     */
    int numRun;
    private InterstitialAd fbInterstitial;
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    private RewardedVideoAd rewardedVideo;
    private AdView adMobBanner;
    /**
     * Working copy of the "AdClick" value for the list tap and the delete dialog; their button
     * handlers read it later, after the user answers.
     */
    int adClickCount = 0;

    /**
     * Lets code without a Looper of its own queue UI updates on the main thread.
     */
    public static void postToMainThread(final Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Fills adContainer with a freshly inflated native banner layout, binds the ad's text fields
     * to it, and registers only the title and the call-to-action button as clickable. Each call
     * adds another layout to the container, so it is expected to run once per loaded ad.
     */
    private void showNativeAd(NativeBannerAd nativeAd) {
        // Drops any earlier view registration before the ad is bound to the new layout.
        nativeAd.unregisterView();

        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.native_ban, adContainer, false);
        adContainer.addView(adView);

        // Add the AdChoices icon
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // The AdChoices icon goes at index 0, ahead of any other child of its container.
        AdChoicesView adChoicesView = new AdChoicesView(this, nativeAd, true);
        adChoicesContainer.addView(adChoicesView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // an ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // The icon view is handed over separately so the SDK draws the ad icon into it.
        nativeAd.registerViewForInteraction(adView, nativeAdIcon, clickableViews);
    }

    /**
     * Opens the conversation at a list position, passing its username and source app as extras.
     * The position indexes the static messages list, so that list must be in the same order as the
     * rows shown.
     */
    private void openMessage(int position) {
        Intent intent = new Intent(MainActivity.this, MessageListActivitiy.class).addFlags(Intent
                .FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("username", ((ChatMessage) messages.get(position)).getUsername());
        intent.putExtra("social", ((ChatMessage) messages.get(position)).getSocial());
        startActivity(intent);
    }

    /**
     * AdMob fallback for showFbAdThenRunAction, with the same action codes. If an ad is loaded,
     * the action waits until the ad is closed; if not, it runs at once and the counter stays at 5,
     * so the next counted action tries an ad again.
     */
    private void showAdThenRunAction(int actionId, int position) {
        if (adMobInterstitial.isLoaded()) {
            adMobInterstitial.show();
            // The listener is attached right after show and still catches the close, since closing
            // cannot happen before the user acts.
            adMobInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Resets the counter and requests a new ad at once, so later ad points find
                    // one ready.
                    prefsEditor.putInt("AdClick", 0).apply();
                    adMobInterstitial.loadAd(new AdRequest.Builder().build());
                    if (actionId == 1) {
                        // The same four steps clear the table, the list, and swap the empty-state
                        // text in for the delete button; they appear in every delete path in this
                        // class.
                        messageStore.deleteAllMessages();
                        messageAdapter.clear();
                        noMessagesView.setVisibility(View.VISIBLE);
                        fab.setVisibility(View.GONE);
                    } else if (actionId == 2) {
                        openMessage(position);
                    }
                }
            });
        } else {
            if (actionId == 1) {
                messageStore.deleteAllMessages();
                messageAdapter.clear();
                noMessagesView.setVisibility(View.VISIBLE);
                fab.setVisibility(View.GONE);
            } else if (actionId == 2) {
                openMessage(position);
            }
        }
    }

    /**
     * Asks whether to open the notification-listener settings. Declining counts toward the ad
     * counter: with a stored 4 the count becomes 5 and an ad is shown, while a stored 5 stays 5
     * and tries again.
     */
    private void showNotificationAccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.accessibility_dialog)).setTitle("Notification Access").setCancelable(true)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        openNotificationAccess();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        int c = prefs.getInt("AdClick", 0);
                        if (c < 5) {
                            c++;
                        }
                        prefsEditor.putInt("AdClick", c).apply();
                        if (c == 5) {
                            showFbAdThenShowAdMob();
                        }
                    }
                });
        builder.create().show();
    }

    /**
     * Reads the secure setting holding a colon-separated list of flattened listener components,
     * e.g. "a.b/a.b.Svc:c.d/c.d.Other", and returns true as soon as one entry's package equals
     * this app's package. Returns false when the setting is empty or missing, and skips entries
     * that do not parse.
     */
    private boolean isNotificationAccessEnabled() {
        String pkgName = getPackageName();
        final String flat = Settings.Secure.getString(getContentResolver(),
                "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (String name : names) {
                final ComponentName cn = ComponentName.unflattenFromString(name);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Counts launches toward the rating prompt until the user picks "don't show again". The first
     * counted call raises launch_count from 0 to 1 and stores the first-launch time; the second
     * raises it to 2 and shows the dialog, and so does every later call.
     */
    private void checkRatingPrompt() {
        if (numRun >= 1) {
            if (!prefs.getBoolean("dontshowagain", false)) {
                long launch_count = prefs.getLong("launch_count", 0);
                launch_count++;
                prefsEditor.putLong("launch_count", launch_count);
                Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
                // A stored 0 means no first launch has been recorded yet, so the current time is
                // taken.
                if (date_firstLaunch == 0) {
                    date_firstLaunch = System.currentTimeMillis();
                    prefsEditor.putLong("date_firstlaunch", date_firstLaunch);
                }
                if (launch_count >= 2) {
                    if (System.currentTimeMillis() >= date_firstLaunch + (0)) {
                        showRatingDialog();
                    }
                }
                // A single commit writes both the new launch count and, when just set, the
                // first-launch time.
                prefsEditor.commit();
            }
        }
    }

    /**
     * Builds the rating dialog from a custom layout and keeps both the inflated view and the
     * dialog in fields, because onRatingChanged and the button handlers need them after this
     * returns.
     */
    private void showRatingDialog() {
        dialogView = LayoutInflater.from(this).inflate(R.layout.custom_dialog, null, false);
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle(null);

        RatingBar ratingBar = (RatingBar) dialogView.findViewById(R.id.ratingBar);

        Button dontAsk = (Button) dialogView.findViewById(R.id.dontshowagain);
        dontAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After this flag is set, checkRatingPrompt stops counting and never shows the
                // dialog again.
                prefs.edit().putBoolean("dontshowagain", true).commit();
                dialog.dismiss();
            }
        });

        Button later = (Button) dialogView.findViewById(R.id.later);
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Later" does not set the flag, so the prompt comes back on the next counted
                // launch; it also counts toward the ad counter.
                dialog.dismiss();
                int c = prefs.getInt("AdClick", 0);
                if (c < 5) {
                    c++;
                }
                prefsEditor.putInt("AdClick", c).apply();
                if (c == 5) {
                    showFbAdThenShowAdMob();
                }
            }
        });

        // Rating choices are handled by onRatingChanged on this activity.
        ratingBar.setOnRatingBarChangeListener(this);

        b.setView(dialogView);

        dialog = b.create();
        dialog.show();

    }

    /**
     * Used at start-up and each time a rewarded video closes or is missing, so one is usually
     * loading or ready.
     */
    private void loadRewardedVideo() {
        rewardedVideo.loadAd(getString(R.string.google_rv), new AdRequest.Builder()
                .build());
    }

    /**
     * Counts the tap on the delete button, then asks for confirmation. The count happens before
     * the answer, so both buttons see the same value: when it reached 5, "Yes" deletes only after
     * an ad and "No" still shows an ad with action 0, which runs nothing.
     */
    private void showDeleteConfirmDialog() {
        adClickCount = prefs.getInt("AdClick", 0);
        if (adClickCount < 5) {
            adClickCount++;
        }
        prefsEditor.putInt("AdClick", adClickCount).apply();
        AlertDialog diaBox = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.w_conv_delete))
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(true)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // With a stored 3 the count is 4, so the delete runs at once; with
                                // a stored 4 it is 5 and the ad path runs first.
                                if (adClickCount == 5) {
                                    showFbAdThenRunAction(1, 0);
                                } else {
                                    messageStore.deleteAllMessages();
                                    messageAdapter.clear();
                                    noMessagesView.setVisibility(View.VISIBLE);
                                    fab.setVisibility(View.GONE);
                                }
                            }
                        })

                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (adClickCount == 5) {
                                    showFbAdThenRunAction(0, 0);
                                }
                            }
                        }).create();
        diaBox.show();
    }

    /**
     * Shows an AdMob interstitial if one is ready and, on close, resets the counter and requests
     * the next ad; does nothing and keeps the counter when none is ready.
     */
    private void showAdMobInterstitialThenDismiss() {
        if (adMobInterstitial.isLoaded()) {
            adMobInterstitial.show();
            adMobInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    prefsEditor.putInt("AdClick", 0).apply();
                    adMobInterstitial.loadAd(new AdRequest.Builder().build());
                }
            });
        }
    }

    /**
     * Same as showAdMobInterstitialThenDismiss, but opens the settings screen after the ad closes,
     * or at once when no ad is ready, so settings always open.
     */
    private void showAdMobAdThenOpenPreferences() {
        if (adMobInterstitial.isLoaded()) {
            adMobInterstitial.show();
            adMobInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    prefsEditor.putInt("AdClick", 0).apply();
                    adMobInterstitial.loadAd(new AdRequest.Builder().build());
                    Intent intent = new Intent(MainActivity.this, PreferenceActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
        } else {
            Intent intent = new Intent(MainActivity.this, PreferenceActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    // actionId 1 clears all messages, 2 opens the message at position; anything else only shows the ad
    public void showFbAdThenRunAction(final int actionId, final int position) {
        // Facebook first; every path leads to an AdMob attempt or to the action, so the action
        // runs once whichever ad, if any, is seen.
        if (fbInterstitial.isAdLoaded()) {
            fbInterstitial.show();
            fbInterstitial.setAdListener(new InterstitialAdListener() {

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // The next Facebook interstitial is created and requested before the action
                    // runs, and the counter is reset here.
                    loadFbInterstitial();
                    prefsEditor.putInt("AdClick", 0).apply();
                    if (actionId == 1) {
                        messageStore.deleteAllMessages();
                        messageAdapter.clear();
                        noMessagesView.setVisibility(View.VISIBLE);
                        fab.setVisibility(View.GONE);
                    } else if (actionId == 2) {
                        openMessage(position);
                    }
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // A Facebook ad failing after show hands the same action to the AdMob path.
                    showAdThenRunAction(actionId, position);
                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
        } else {
            showAdThenRunAction(actionId, position);
        }

    }

    /**
     * Starts the system flow for drawing over other apps, returning to onActivityResult with
     * request code 1111. Devices that OverlayPermissionUtils flags use its own check and intent;
     * otherwise the standard check applies from Android M on.
     */
    public void requestOverlayPermission() {
        if (OverlayPermissionUtils.requiresSpecialPermission()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !OverlayPermissionUtils.isPermissionGranted(getApplicationContext())) {
                String packageName = getPackageName();
                Intent intent = OverlayPermissionUtils.createPermissionIntent(getApplicationContext(), packageName);
                startActivityForResult(intent, 1111);
            } else {
                if (!prefs.getBoolean("wd_checkbox", false)) {
                    prefs.edit().putBoolean("wd_checkbox", false).commit();
                } else {
                    prefs.edit().putBoolean("wd_checkbox", true).commit();
                }
            }
        } else {
            // Below Android M overlay drawing needs no runtime grant, so this goes straight to the
            // preference branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getApplicationContext())) {
                String packageName = getPackageName();
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName));
                startActivityForResult(intent, 1111);
            } else {
                if (!prefs.getBoolean("wd_checkbox", false)) {
                    prefs.edit().putBoolean("wd_checkbox", false).commit();
                } else {
                    prefs.edit().putBoolean("wd_checkbox", true).commit();
                }
            }
        }
    }

    /**
     * Replaces the field with a new interstitial each time, since a shown Facebook interstitial is
     * not reused; listeners are set later, when an ad is shown.
     */
    public void loadFbInterstitial() {
        fbInterstitial = new InterstitialAd(MainActivity.this, getString(R.string.fb_int4));
        fbInterstitial.loadAd();
    }

    /**
     * Like loadFbInterstitial, this builds a new object, so any listener set on the old one is
     * gone.
     */
    public void loadAdMobInterstitial() {
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        adMobInterstitial.setAdUnitId(getString(R.string.google_int2));
        AdRequest adRequest = new AdRequest.Builder().build();
        adMobInterstitial.loadAd(adRequest);
    }

    /**
     * Shows an interstitial with no follow-up action, Facebook first and AdMob as the fallback;
     * used for counter hits from dialogs and for the ad button when no rewarded video is ready.
     */
    public void showFbAdThenShowAdMob() {
        if (fbInterstitial.isAdLoaded()) {
            fbInterstitial.show();
            fbInterstitial.setAdListener(new InterstitialAdListener() {

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    loadFbInterstitial();
                    prefsEditor.putInt("AdClick", 0).apply();
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    showAdMobInterstitialThenDismiss();
                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
        } else {
            showAdMobInterstitialThenDismiss();
        }
    }

    /**
     * Facebook-first ad path for the settings button; the settings screen opens after the ad, or
     * through the AdMob fallback when there is none.
     */
    public void showFbAdThenOpenPreferences() {
        if (fbInterstitial.isAdLoaded()) {
            fbInterstitial.show();
            fbInterstitial.setAdListener(new InterstitialAdListener() {

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    loadFbInterstitial();
                    prefsEditor.putInt("AdClick", 0).apply();
                    Intent intent = new Intent(MainActivity.this, PreferenceActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    showAdMobAdThenOpenPreferences();
                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
        } else {
            showAdMobAdThenOpenPreferences();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1111 is the request code used by requestOverlayPermission.
        if (requestCode == 1111) {
            if (OverlayPermissionUtils.requiresSpecialPermission()) {
                // The switch is stored true only when the permission is now granted and the switch
                // was already true; a missing grant or a false switch both store false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !OverlayPermissionUtils.isPermissionGranted(getApplicationContext()) || !prefs.getBoolean("wd_checkbox", false)) {
                    prefs.edit().putBoolean("wd_checkbox", false).commit();
                } else {
                    prefs.edit().putBoolean("wd_checkbox", true).commit();
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getApplicationContext()) || !prefs.getBoolean("wd_checkbox", false)) {
                    prefs.edit().putBoolean("wd_checkbox", false).commit();
                } else {
                    prefs.edit().putBoolean("wd_checkbox", true).commit();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens the exit screen instead of finishing this activity; FLAG_ACTIVITY_CLEAR_TOP
        // reuses an exit screen already in the task.
        Intent intent = new Intent(MainActivity.this, ExitActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        actionBarLayout = (RelativeLayout) findViewById(R.id.actionbar);
        adButton = (ImageView) findViewById(R.id.action_ad);
        rateButton = (ImageView) findViewById(R.id.action_rate);
        shareButton = (ImageView) findViewById(R.id.action_share);
        settingsButton = (ImageView) findViewById(R.id.action_settings);
        // Glide loads the drawable resource into the ad button, so a resource id is passed where
        // it would take an image source.
        Glide.with(this).asDrawable().load(Integer.valueOf(R.drawable.asd)).into(adButton);
        adMobBanner = (AdView) findViewById(R.id.adView);

        adContainer = findViewById(R.id.native_banner_ad_container);

        // The native banner and the AdMob banner share one slot: whichever of them succeeds is
        // shown and the other is hidden.
        nativeAd = new NativeBannerAd(this, getResources().getString(R.string.fb_nb1));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // An ad that is not the current native ad is treated as a failure and the AdMob
                // banner takes the slot.
                if (nativeAd == null || nativeAd != ad) {
                    adContainer.setVisibility(View.GONE);
                    adMobBanner.setVisibility(View.VISIBLE);
                    adMobBanner.loadAd(new AdRequest.Builder()
                            .build());
                    return;
                }
                adContainer.setVisibility(View.VISIBLE);
                adMobBanner.setVisibility(View.GONE);
                showNativeAd(nativeAd);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                adContainer.setVisibility(View.GONE);
                adMobBanner.setVisibility(View.VISIBLE);
                adMobBanner.loadAd(new AdRequest.Builder()
                        .build());
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        });
        nativeAd.loadAd();

        // Both interstitials and the rewarded video start loading here, so they can be ready by
        // the first counter hit.
        loadAdMobInterstitial();
        loadFbInterstitial();

        rewardedVideo = MobileAds.getRewardedVideoAdInstance(this);
        loadRewardedVideo();

        // The database must exist before the conversations are read below.
        messageStore = new MessageDatabase(this);
        (new StartupTask(this)).execute(new String[]{""});

        // Must be set before checkRatingPrompt and any handler that reads or writes the counter.
        prefs = this.getSharedPreferences(
                "social.hideview.Wnoseen.SHARED_PREFERENCES", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Read, raised and committed at once, so a crash later in start-up still counts the
        // launch.
        numRun = prefs.getInt("numRun", 0);
        numRun++;
        prefs.edit().putInt("numRun", numRun).commit();

        // Runs after numRun is stored, as it depends on it.
        checkRatingPrompt();

        listView = (ListView) findViewById(R.id.listview_w);
        noMessagesView = (TextView) findViewById(R.id.no_messages_w);
        (new LoadMessagesTask(this)).execute(new String[]{""});

        // This list backs openMessage, so taps use the order returned by getConversations.
        messages = messageStore.getConversations();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, final int position,
                                    long arg3) {
                // Taps on an empty list are ignored; otherwise the tap counts toward the ad
                // counter, and a count of 5 opens the conversation only after an ad.
                if (messages.size() > 0) {
                    adClickCount = prefs.getInt("AdClick", 0);
                    if (adClickCount < 5) {
                        adClickCount++;
                    }
                    prefsEditor.putInt("AdClick", adClickCount).apply();
                    if (adClickCount == 5) {
                        showFbAdThenRunAction(2, position);
                    } else {
                        openMessage(position);
                    }
                }
            }
        });

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteConfirmDialog();
            }
        });

        // Runs on every create, so the overlay screen comes up again each launch while the
        // permission is missing.
        requestOverlayPermission();

        adButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a rewarded video is ready it is shown without touching the ad counter; the
                // listener only starts loading the next video once this one closes.
                if (rewardedVideo.isLoaded()) {
                    rewardedVideo.show();
                    rewardedVideo.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                        @Override
                        public void onRewardedVideoAdLoaded() {
                        }

                        @Override
                        public void onRewardedVideoAdOpened() {
                        }

                        @Override
                        public void onRewardedVideoStarted() {
                        }

                        @Override
                        public void onRewardedVideoAdFailedToLoad(int i) {
                        }

                        @Override
                        public void onRewardedVideoAdClosed() {
                            loadRewardedVideo();
                        }

                        @Override
                        public void onRewarded(RewardItem rewardItem) {

                        }

                        @Override
                        public void onRewardedVideoAdLeftApplication() {

                        }
                    });
                } else {
                    // With no video ready, one is requested and an interstitial is tried in its
                    // place.
                    loadRewardedVideo();
                    showFbAdThenShowAdMob();
                }
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts toward the ad counter but never shows an ad; a count of 5 is left for the
                // next counted action to act on.
                int c = prefs.getInt("AdClick", 0);
                if (c < 5) {
                    c++;
                }
                prefsEditor.putInt("AdClick", c).apply();
                try {
                    // Tries the Play Store app first and falls back to the web page when no app
                    // handles the market URI.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain-text share through the system chooser, holding a fixed message and the
                // store link for this package.
                Intent i = new Intent();
                i.setAction(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_TEXT, "Read All messages Without Bluetick in Whatsapp. \nGet this fabulous app at: https://play.google.com/store/apps/details?id=" + getPackageName());
                i.setType("text/plain");
                startActivity(i);
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a stored 4 the count becomes 5 and settings open only after an ad; below
                // that they open straight away.
                int c = prefs.getInt("AdClick", 0);
                if (c < 5) {
                    c++;
                }
                prefsEditor.putInt("AdClick", c).apply();
                if (c == 5) {
                    showFbAdThenOpenPreferences();
                } else {
                    Intent intent = new Intent(MainActivity.this, PreferenceActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        if (adMobBanner != null) {
            adMobBanner.pause();
        }
        if (fbInterstitial != null) {
            fbInterstitial.destroy();
        }
        // The rewarded-video instance is bound to this activity's context, so it is torn down with
        // it.
        rewardedVideo.destroy(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pauses the rewarded video and the banner while the screen is not in front; onResume
        // resumes the video.
        rewardedVideo.pause(this);
        if (adMobBanner != null) {
            adMobBanner.pause();
        }
        super.onPause();
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Any rating, even a low one, marks the prompt as answered in the default preferences,
        // apart from the named preference file.
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("rating_status", "rateok").commit();

        // Below 4 stars the text changes, and the dialog closes after 3 seconds with "don't show
        // again" set; 4 or more opens the store listing instead.
        if (rating < 4.0) {
            TextView tvContent = (TextView) dialogView.findViewById(R.id.tvContent);
            tvContent.setText(getString(R.string.rating_bad));

            final Handler handler = new Handler();
            final Runnable dismiss = new Runnable() {
                @Override
                public void run() {
                    prefs.edit().putBoolean("dontshowagain", true).commit();
                    dialog.dismiss();
                }
            };

            // The Runnable is queued on the main thread's handler 3000 ms of uptime from now.
            handler.postAtTime(dismiss, SystemClock.uptimeMillis() + 3000);
            handler.postDelayed(dismiss, 3000);

        } else {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
            // The prompt is switched off for good once a high rating leads to the store.
            prefs.edit().putBoolean("dontshowagain", true).commit();
            finish();
            dialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        // The access check repeats on each resume, so returning from settings without granting
        // brings the dialog straight back.
        rewardedVideo.resume(this);
        notificationAccessGranted = isNotificationAccessEnabled();
        if (!notificationAccessGranted) {
            showNotificationAccessDialog();
        }
        super.onResume();
    }

    /**
     * Uses the action string directly rather than a Settings constant; this screen lists every
     * notification listener, this app's among them.
     */
    public void openNotificationAccess() {
        startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
    }
}
