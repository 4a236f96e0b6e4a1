/*
 * Application object that sets up MultiDex, the AdMob and Audience Network SDKs and a default
 * font, and runs full-screen interstitial ads for the app through one shared instance. preloadAds
 * requests an interstitial from each network, in an order set by the "pref_ad_platform_1"
 * preference. The fbCanLoad and adMobCanLoad flags stop a new request from starting before the
 * previous one reports back. showInterstitial puts up a full-screen loading dialog, waits 1200 ms,
 * removes the dialog and shows whichever loaded ad the preference and its fallback order select.
 * Callers get AdCloseListener.onAdClosed when the ad closes or fails, or at once when no ad is
 * ready, so their flow can resume.
 */
package com.renvonor.freevideocall.onlinecall.guide;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import listener.AdCloseListener;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

public class VideoAppClassDarshitAiden extends MultiDexApplication {

    /**
     * Assigned in onCreate, so getInstance returns null until the framework has created the
     * application.
     */
    private static VideoAppClassDarshitAiden instance;

    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    /**
     * Static, so one Audience Network interstitial is shared by every activity; it is built with
     * the first activity passed to preloadAds and reused after that.
     */
    private static InterstitialAd fbInterstitial;
    private static AlertDialog.Builder dialogBuilder;
    /**
     * The loading overlay now on screen; showLoadingDialog replaces it and dismissAdDialog closes
     * it.
     */
    private static AlertDialog adDialog;



    public int chatActive = 0;

    /**
     * Load guards: each is set false just before a request and set back to true by that network's
     * callbacks, so repeated preloadAds calls during a pending load start no second request.
     */
    boolean fbCanLoad = true, adMobCanLoad = true;
    /**
     * Fetched lazily on first use by preloadAds or showInterstitial and then reused.
     */
    private SharedPreferences preferences;

    public VideoAppClassDarshitAiden() {
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex here lets classes in secondary dex files load on older platform
        // versions before onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the SDK setup so that code reached from here, such as the next lines,
        // can use the instance.
        instance = this;
        MobileAds.initialize(this);
        AudienceNetworkAds.initialize(this);
        // Adds the device whose id is stored in a string resource as an Audience Network test
        // device.
        AdSettings.addTestDevice(instance.getString(R.string.fb_test_device_id));

        /*calligraphy implementation*/
        ViewPump.Builder builder = ViewPump.builder();
        // Views inflated through ViewPump get the Raleway regular font unless they name another
        // one through the fontPath attribute.
        final CalligraphyInterceptor interceptor =
                new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Raleway-Regular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build());
        builder.addInterceptor(interceptor);
        ViewPump.init(builder.build());

    }

    public static synchronized VideoAppClassDarshitAiden getInstance() {

        return instance;
    }

    public final void preloadAds(AppCompatActivity activity) {
        // The activity is the context for building the ad objects, so nothing is requested for a
        // missing or finishing activity.
        if (activity == null) return;
        if (activity.isFinishing()) return;

        // Ad objects and the load flags are touched on the UI thread, both here and in the SDK
        // callbacks.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(preferences==null)preferences = getSharedPreferences("urvideocall", Context.MODE_PRIVATE);
                // With the default "all", and any value other than "fb" (case ignored), the else
                // branch runs and prepares AdMob before Audience Network; "fb" prepares Audience
                // Network first.
                String adNetworkType = preferences.getString("pref_ad_platform_1", "all");
                if(adNetworkType==null)adNetworkType = "fb";


                if (adNetworkType.equalsIgnoreCase("fb")) {
                    // Created once and then reused; its placement id comes from R.string.fan_full.
                    if (fbInterstitial == null) {
                        fbInterstitial = new InterstitialAd(activity, getString(R.string.fan_full));
                    }
                    // A new request is made when no ad is loaded, or when the loaded ad has been
                    // invalidated, and in both cases only while fbCanLoad is true; the flag is
                    // cleared first, so a second call before the result arrives does nothing.
                    if (!fbInterstitial.isAdLoaded()) {
                        if (fbCanLoad) {
                            fbCanLoad = false;
                            fbInterstitial.loadAd();
                        }
                    } else if (fbInterstitial.isAdInvalidated()) {
                        if (fbCanLoad) {
                            fbCanLoad = false;
                            fbInterstitial.loadAd();
                        }
                    }
                    // A new listener replaces the previous one on every call; its callbacks set
                    // fbCanLoad back to true so a later preloadAds can request again.
                    fbInterstitial.setAdListener(new AbstractAdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            super.onError(ad, adError);
                            // An error with code 7004 leaves fbCanLoad false, so later preloadAds
                            // calls make no new Audience Network request; any other error code
                            // allows a retry.
                            if (adError.getErrorCode() != 7004) {
                                fbCanLoad = true;
                            }
                        }

                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            super.onInterstitialDisplayed(ad);
                            // While an ad is on screen, preloadAds starts no new Audience Network
                            // request.
                            fbCanLoad = false;
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            super.onInterstitialDismissed(ad);
                            fbCanLoad = true;
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            super.onAdClicked(ad);
                            fbCanLoad = true;
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            super.onAdLoaded(ad);
                            fbCanLoad = true;
                        }
                    });

                    // Built once with the unit id from R.string.adm_full and reused after that.
                    if (adMobInterstitial == null) {
                        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(activity);
                        adMobInterstitial.setAdUnitId(getString(R.string.adm_full));
                    }
                    // A request is sent only when no ad is loaded, the SDK reports no load in
                    // progress, and adMobCanLoad is true; e.g. loaded false, loading false, flag
                    // true sends a request and leaves the flag false until onAdLoaded or
                    // onAdFailedToLoad.
                    if (!adMobInterstitial.isLoaded() && adMobCanLoad) {
                        if (!adMobInterstitial.isLoading()) {
                            adMobCanLoad = false;
                            adMobInterstitial.loadAd(new AdRequest.Builder()
                                    .addTestDevice(getString(R.string.admb_test_device_id))
                                    .build());
                        }
                    }
                    // Every callback except opened and left-application sets adMobCanLoad back to
                    // true, so a finished, failed, closed or clicked ad allows the next request.
                    adMobInterstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            adMobCanLoad = true;
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            adMobCanLoad = true;
                        }

                        @Override
                        public void onAdOpened() {
                        }

                        @Override
                        public void onAdLeftApplication() {
                        }

                        @Override
                        public void onAdClosed() {
                            adMobCanLoad = true;

                        }

                        @Override
                        public void onAdClicked() {
                            adMobCanLoad = true;

                        }
                    });

                }  else {
                    // Any preference value other than "fb", including "all" and "admob", lands
                    // here; the same steps as the branch above run with AdMob first.
                    if (adMobInterstitial == null) {
                        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(activity);
                        adMobInterstitial.setAdUnitId(getString(R.string.adm_full));
                    }
                    if (!adMobInterstitial.isLoaded() && adMobCanLoad) {
                        if (!adMobInterstitial.isLoading()) {
                            adMobCanLoad = false;
                            adMobInterstitial.loadAd(new AdRequest.Builder()
                                    .addTestDevice(getString(R.string.admb_test_device_id))
                                    .build());
                        }
                    }
                    adMobInterstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            adMobCanLoad = true;
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            adMobCanLoad = true;
                        }

                        @Override
                        public void onAdOpened() {
                        }

                        @Override
                        public void onAdLeftApplication() {
                        }

                        @Override
                        public void onAdClosed() {
                            adMobCanLoad = true;

                        }

                        @Override
                        public void onAdClicked() {
                            adMobCanLoad = true;

                        }
                    });

                    // Audience Network is prepared second in this branch, with the same load guard
                    // and listener rules as above.
                    if (fbInterstitial == null) {
                        fbInterstitial = new InterstitialAd(activity, getString(R.string.fan_full));
                    }
                    if (!fbInterstitial.isAdLoaded()) {
                        if (fbCanLoad) {
                            fbCanLoad = false;
                            fbInterstitial.loadAd();
                        }
                    } else if (fbInterstitial.isAdInvalidated()) {
                        if (fbCanLoad) {
                            fbCanLoad = false;
                            fbInterstitial.loadAd();
                        }
                    }
                    fbInterstitial.setAdListener(new AbstractAdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            super.onError(ad, adError);
                            if (adError.getErrorCode() != 7004) {
                                fbCanLoad = true;
                            }
                        }

                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            super.onInterstitialDisplayed(ad);
                            fbCanLoad = false;
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            super.onInterstitialDismissed(ad);
                            fbCanLoad = true;
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            super.onAdClicked(ad);
                            fbCanLoad = true;
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            super.onAdLoaded(ad);
                            fbCanLoad = true;
                        }
                    });
                }
            }
        });

    }

    public final void showInterstitial(
            AppCompatActivity activity, int mFunType, @Nullable AdCloseListener adCloseListener) {
        // With no usable activity, nothing is shown and the caller is released at once.
        if (activity == null) {
            if (adCloseListener != null) {
                adCloseListener.onAdClosed();
            }
            return;
        }
        if (activity.isFinishing()) {
            if (adCloseListener != null) {
                adCloseListener.onAdClosed();
            }
            return;
        }
        // Adds the test device again before any ad is shown.
        AdSettings.addTestDevice(instance.getString(R.string.fb_test_device_id));

        // The overlay covers the screen during the delay that follows.
        showLoadingDialog(activity);

        // new Handler() binds to the calling thread's Looper, so showInterstitial must be called
        // from a thread that has one; the ad choice runs 1200 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if(preferences==null)preferences = getSharedPreferences("urvideocall", Context.MODE_PRIVATE);
                        // The preference is read on every call, so a changed network choice
                        // applies to the next ad.
                        String adNetworkType = preferences.getString("pref_ad_platform_1", "all");

                        if(adNetworkType==null)adNetworkType = "fb";

                        // The overlay is removed before any ad appears or the caller is released.
                        dismissAdDialog();

                        // "fb" tries Audience Network then AdMob, and "admob" the reverse. Any
                        // other value, including "all", flips a coin: Math.random() of 0.31 is
                        // below 0.5 and tries AdMob first, while 0.74 tries Audience Network
                        // first.
                        if (adNetworkType.equalsIgnoreCase("fb")) {
                            showFbFirst(activity, mFunType, adCloseListener);
                        } else if (adNetworkType.equalsIgnoreCase("admob")) {
                            showAdMobFirst(activity, mFunType, adCloseListener);
                        } else {
                            boolean pickAdMob = (Math.random() < 0.5);
                            if (pickAdMob) {
                                showAdMobFirst(activity, mFunType, adCloseListener);
                            } else {
                                showFbFirst(activity, mFunType, adCloseListener);
                            }
                        }

                    }

                    // Shows the loaded AdMob ad if there is one, else a loaded and still valid
                    // Audience Network ad, else releases the caller at once.
                    private void showAdMobFirst(AppCompatActivity activity, int mFunType, AdCloseListener adCloseListener) {
                        if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                            // Replaces the listener set in preloadAds: closing the ad sets
                            // adMobCanLoad back to true and notifies the caller, while a click
                            // only sets the flag back.
                            adMobInterstitial.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                }

                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    super.onAdFailedToLoad(errorCode);
                                    // A failure reported through this listener also releases the
                                    // caller, so its flow does not stall.
                                    adMobCanLoad = true;
                                    if (adCloseListener != null) {
                                        adCloseListener.onAdClosed();
                                    }
                                }

                                @Override
                                public void onAdClosed() {

                                    super.onAdClosed();

                                    adMobCanLoad = true;
                                    if (adCloseListener != null) {

                                        adCloseListener.onAdClosed();
                                    }


                                }

                                @Override
                                public void onAdClicked() {

                                    super.onAdClicked();

                                    adMobCanLoad = true;
                                }
                            });
                            adMobInterstitial.show();
                        } else if (fbInterstitial != null && fbInterstitial.isAdLoaded() && !fbInterstitial.isAdInvalidated()) {

                            // Fallback listener: a dismiss or an error sets fbCanLoad back to true
                            // and notifies the caller, while a click only sets the flag back.
                            fbInterstitial.setAdListener(new AbstractAdListener() {
                                @Override
                                public void onAdClicked(Ad ad) {
                                    super.onAdClicked(ad);

                                    fbCanLoad = true;
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    super.onError(ad, adError);
                                    fbCanLoad = true;
                                    if (adCloseListener != null) {
                                        adCloseListener.onAdClosed();
                                    }
                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    // fbCanLoad is set true on dismiss so the next preloadAds can
                                    // fetch a new ad.
                                    fbCanLoad = true;
                                    super.onInterstitialDismissed(ad);
                                    if (adCloseListener != null) {
                                        adCloseListener.onAdClosed();
                                    }
                                }
                            });
                            fbInterstitial.show();

                        } else {
                            // Neither network has an ad ready, so the caller continues without
                            // one.
                            if (adCloseListener != null) {
                                adCloseListener.onAdClosed();
                            }
                        }
                    }

                    // Same steps as showAdMobFirst with the order swapped: Audience Network first,
                    // then AdMob, then releasing the caller.
                    private void showFbFirst(AppCompatActivity activity, int mFunType, AdCloseListener adCloseListener) {
                        // An invalidated ad counts as not ready, so the choice falls through to
                        // AdMob.
                        if (fbInterstitial != null && fbInterstitial.isAdLoaded() && !fbInterstitial.isAdInvalidated()) {

                            fbInterstitial.setAdListener(new AbstractAdListener() {
                                @Override
                                public void onAdClicked(Ad ad) {
                                    super.onAdClicked(ad);

                                    fbCanLoad = true;
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    super.onError(ad, adError);
                                    fbCanLoad = true;
                                    if (adCloseListener != null) {
                                        adCloseListener.onAdClosed();
                                    }
                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    fbCanLoad = true;
                                    super.onInterstitialDismissed(ad);
                                    if (adCloseListener != null) {
                                        adCloseListener.onAdClosed();
                                    }
                                }
                            });
                            fbInterstitial.show();

                        } else if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                            // The AdMob fallback uses the same listener rules as in
                            // showAdMobFirst.
                            adMobInterstitial.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                }

                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    super.onAdFailedToLoad(errorCode);
                                    adMobCanLoad = true;
                                    if (adCloseListener != null) {
                                        adCloseListener.onAdClosed();
                                    }
                                }

                                @Override
                                public void onAdClosed() {

                                    super.onAdClosed();

                                    adMobCanLoad = true;
                                    if (adCloseListener != null) {

                                        adCloseListener.onAdClosed();
                                    }


                                }

                                @Override
                                public void onAdClicked() {

                                    super.onAdClicked();

                                    adMobCanLoad = true;
                                }
                            });
                            adMobInterstitial.show();
                        } else {
                            // No ad is ready on either network, so the caller is released at once.
                            if (adCloseListener != null) {
                                adCloseListener.onAdClosed();
                            }
                        }
                    }
                });


            }
        }, 1200);
    }

    /**
     * Loading overlay that fills the whole display, cannot be cancelled by back press or outside
     * touch, and is closed only through dismissAdDialog. Each call dismisses the dialog that the
     * static adDialog holds, then replaces it. Failures are printed and swallowed, so the ad flow
     * continues without the overlay.
     */
    private static void showLoadingDialog(final AppCompatActivity activity) {
        if (activity == null) return;
        try {
            // Any overlay still referenced by adDialog is closed before the new one takes its
            // place.
            dismissAdDialog();
            dialogBuilder = new AlertDialog.Builder(activity);
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent because the dialog supplies its own window.
            View dialogView = inflater.inflate(R.layout.show_ad_dialog_entley, null);
            dialogBuilder.setView(dialogView);
            dialogBuilder.setCancelable(false);

            adDialog = dialogBuilder.create();
            // A transparent window background leaves only the inflated layout visible.
            adDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = adDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            lp.copyFrom(window.getAttributes());
//This makes the dialog take up the full width
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            // The display size in pixels, e.g. 1080 by 2280, becomes the window's width and
            // height.
            display.getSize(size);

            lp.width = size.x;
            lp.height = size.y;
            window.setAttributes(lp);

            adDialog.setCancelable(false);
            adDialog.setCanceledOnTouchOutside(false);
            adDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no dialog exists or it is no longer showing; the reference stays set after
     * dismissal, and any exception thrown while dismissing is printed and ignored.
     */
    public static void dismissAdDialog() {

        try {
            if (adDialog != null) {
                if (adDialog.isShowing()) {
                    adDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
