package social.hideview.Wnoseen;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.smarteist.autoimageslider.IndicatorAnimations;
import com.smarteist.autoimageslider.SliderLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import unnamed.BaseActivity;
import unnamed.PromoApp;
import unnamed.PromoAppGridAdapter;
import unnamed.SliderItemView;

/**
 * Start screen shown on launch: a full-screen promo overlay, a banner slider and a promo grid. The
 * start button shows an interstitial, or skips it, then moves on to intro.
 */
public class StartActivity extends BaseActivity {
    TextView startButton;
    GridView adDataGrid;
    SliderLayout imageSlider;
    RelativeLayout adsLayout;
    ImageView adsCloseButton;
    CardView exitLayout;
    List<PromoApp> startDataList = new ArrayList<>();
    List<PromoApp> bannerList = new ArrayList<>();
    List<PromoApp> interList = new ArrayList<>();
    String promoPackageName = "keyboard.devs.hindindic";
    String exitImageName = "";
    int randomIndex = 0;

    private InterstitialAd facebookInterstitial;
    private com.google.android.gms.ads.InterstitialAd googleInterstitial;

    /**
     * Adds one slide per banner entry. An empty list adds nothing.
     */
    private void loadBannerSlides() {
        for (int i = 0; i < bannerList.size(); i++) {
            SliderItemView sliderView = new SliderItemView(this);

            sliderView.setImageUrl("https://image.winudf.com/v2/" + bannerList.get(i).getImagePath());
            sliderView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
            sliderView.setDescription(bannerList.get(i).getTitle());
            // Copied to a final local so each click listener keeps its own slide's index.
            final int position = i;
            sliderView.setOnSliderClickListener(new SliderItemView.OnSliderClickListener() {
                @Override
                public void onSliderClick(SliderItemView sliderView) {
                    try
                    {
                        // Tries the store app first. If no activity handles market: links, opens
                        // the same page in a browser.
                        startActivity(new Intent("android.intent.action.VIEW",
                                Uri.parse("market://details?id="+bannerList.get(position).getPackageName())));
                    }
                    catch (ActivityNotFoundException e) {
                        startActivity(new Intent("android.intent.action.VIEW",
                                Uri.parse("https://play.google.com/store/apps/details?id="+bannerList.get(position).getPackageName())));
                    }
                }
            });
            imageSlider.addSliderView(sliderView);
        }
    }

    /**
     * Google interstitial path, also the fallback when the Facebook ad is not shown. If no ad is
     * loaded, it goes straight to intro.
     */
    private void proceedToNextScreen() {
        if (googleInterstitial.isLoaded()) {
            googleInterstitial.show();
            // The listener is set right after show(). The next screen opens only when the ad is
            // closed.
            googleInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Resets the shared AdClick counter and preloads the next ad before leaving.
                    SplashActivity.prefsEditor.putInt("AdClick",0).apply();
                    googleInterstitial.loadAd(new AdRequest.Builder().build());
                    startActivity(new Intent(StartActivity.this, intro.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    finish();
                }
            });
        }
        else {
            startActivity(new Intent(this, intro.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        }
    }

    public void exitClick(View v) {
        finishAffinity();
    }

    public void homeClick(View v) {
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    public void loadFacebookInterstitial() {
        this.facebookInterstitial = new InterstitialAd(this,getString(R.string.fb_int2));

        this.facebookInterstitial.loadAd();
    }

    public void loadGoogleInterstitial() {
        this.googleInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        this.googleInterstitial.setAdUnitId(getString(R.string.google_int4));

        AdRequest adRequest = new AdRequest.Builder().build();
        this.googleInterstitial.loadAd(adRequest);
    }

    /**
     * Facebook first. Both the else branch and onError fall back to the Google path, so the user
     * always reaches the next screen.
     */
    public void showStartAd() {
        if (facebookInterstitial.isAdLoaded()) {
            facebookInterstitial.show();
            facebookInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    proceedToNextScreen();
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }

                // Reloads the Facebook ad, then continues to intro with the same flags as the
                // Google path.
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    loadFacebookInterstitial();
                    startActivity(new Intent(StartActivity.this, intro.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    finish();
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }
            });
        }
        else {
            proceedToNextScreen();
        }
    }

    /**
     * The first back press only dismisses the promo overlay. Later presses toggle the exit card
     * instead of leaving.
     */
    @Override
    public void onBackPressed() {
        if(adsLayout.getVisibility() == View.VISIBLE) {
            adsLayout.setVisibility(View.GONE);
        }
        else {
            exitLayout.setVisibility(exitLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.start_activity);

        // Both interstitials start loading here so they have time to be ready before the start
        // button is pressed.
        loadGoogleInterstitial();
        loadFacebookInterstitial();

        adsLayout = findViewById(R.id.ads_lay);
        adsLayout.setVisibility(View.VISIBLE);
        adsCloseButton = findViewById(R.id.ads_close);
        exitLayout = findViewById(R.id.exit_lay);
        imageSlider = findViewById(R.id.imageSlider);
        adDataGrid = findViewById(R.id.ad_data_lay);
        startButton = findViewById(R.id.btn_start);

        Gson gson = new Gson();
        // An empty stored string means no data was saved, and the defaults above stay in use.
        if (!SplashActivity.prefs.getString("StartInte", "").equalsIgnoreCase("")) {
            interList = gson.fromJson(SplashActivity.prefs.getString("StartInte", ""), new TypeToken<ArrayList<PromoApp>>() {}.getType());
            // The stored list must not be empty: nextInt(0) throws.
            randomIndex = new Random().nextInt(interList.size());
            promoPackageName = interList.get(randomIndex).getPackageName();
            exitImageName = interList.get(randomIndex).getExitImageName();
        }
        if (!SplashActivity.prefs.getString("StartData", "").equalsIgnoreCase("")) {
            startDataList = gson.fromJson(SplashActivity.prefs.getString("StartData", ""), new TypeToken<ArrayList<PromoApp>>() {}.getType());
        }
        if (!SplashActivity.prefs.getString("StartBanner", "").equalsIgnoreCase("")) {
            bannerList = gson.fromJson(SplashActivity.prefs.getString("StartBanner", ""), new TypeToken<ArrayList<PromoApp>>() {}.getType());
        }
        else {
            CardView card = findViewById(R.id.top1);
            card.setVisibility(View.GONE);
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final int height = metrics.heightPixels;
        final int width = metrics.widthPixels;

        // Loaded at the screen's pixel size so the image can fill the overlay background.
        Glide.with(this).asBitmap().load("https://promo-assets.example/ExitData/"+exitImageName).into(new SimpleTarget<Bitmap>(width,height) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                BitmapDrawable dr = new BitmapDrawable(getResources(), resource);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    adsLayout.setBackground(dr);
            }
        });

        adsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("market://details?id="+promoPackageName)));
                }
                catch (ActivityNotFoundException e) {
                    startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("https://play.google.com/store/apps/details?id="+promoPackageName)));
                }
                // Hides the overlay 2 s after leaving for the store, so it is gone when the user
                // comes back.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        adsLayout.setVisibility(View.GONE);
                    }
                }, 2000);
            }
        });
        adsCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adsLayout.setVisibility(View.GONE);
            }
        });

        // Starts hidden, so the first back press after the overlay is closed shows it.
        exitLayout.setVisibility(View.GONE);

        imageSlider.setIndicatorAnimation(IndicatorAnimations.FILL);
        // Slides advance automatically every 5 seconds.
        imageSlider.setScrollTimeInSec(5);
        loadBannerSlides();

        adDataGrid.setAdapter(new PromoAppGridAdapter(this, startDataList));

        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom);
        startButton.setAnimation(anim);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStartAd();
            }
        });
    }

    public void rateClick(View v) {
        try {
            startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse("market://details?id=" + this.getPackageName())));
        }
        catch (ActivityNotFoundException e) {
            startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse("https://play.google.com/store/apps/details?id=" + this.getPackageName())));
        }
    }
}
