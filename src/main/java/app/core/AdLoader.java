/*
 * Loads one banner ad into the layout that holds the given view. A stored preference picks the
 * network: "fb" loads a Facebook banner, "admob" loads an AdMob banner, and any other value picks
 * one of the two at random. Each load gets a listener that tries the other network once if the
 * load fails. On success, the listener places the banner in the container this class keeps in
 * static fields. Both listeners read those fields, so loadBanner must set them before either
 * listener's onAdLoaded runs.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.renvonor.freevideocall.onlinecall.guide.R;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;

/**
 * The static fields hold the container and placeholder of the most recent call. A later loadBanner
 * call replaces them, so an ad that finishes loading for an earlier screen lands in the later
 * screen's container.
 */
public final class AdLoader {
  static SharedPreferences preferences;
  static RelativeLayout adContainer;
  static TextView placeholderText;

  public static void loadBanner(final AppCompatActivity activity, final View view) {

    // Returning early for a finishing activity means no ad views are built on a context that is
    // being torn down.
    if (activity.isFinishing()) return;

    // The view lookups and the ad view construction run on the UI thread, because the ad objects
    // are Android views.
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {

        adContainer = view.findViewById(R.id.relative_ad);
        placeholderText = view.findViewById(R.id.placeholder_txt);

        // The preferences are read once and then cached for the whole process. Later calls reuse
        // that instance even when a different activity is passed in.
        if (preferences == null) {
          preferences = activity.getSharedPreferences("urvideocall", Context.MODE_PRIVATE);
        }

        // With no stored value the default is "admob", so the random branch is reached only when
        // the stored value is neither "fb" nor "admob".
        String type = preferences.getString("pref_ad_platform_1", "admob");
        if (type == null) type = "fb";

        if (type.equalsIgnoreCase("fb")) {

          AdView adView = new AdView(activity, activity.getString(R.string.fan_banner), AdSize.BANNER_HEIGHT_50);
          // Passing true lets this listener fall back to AdMob once if the Facebook banner fails
          // to load.
          adView.setAdListener(new FacebookAdListener(true, activity, adView));

          adView.loadAd();
        } else if (type.equalsIgnoreCase("admob")) {

          com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(activity);
          mAdView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
          mAdView.setAdUnitId(activity.getString(R.string.adm_banner));
          mAdView.setAdListener(new AdMobListener(true, activity, mAdView));

          AdRequest adRequest = new AdRequest.Builder()
              .addTestDevice(activity.getString(R.string.admb_test_device_id))
              .build();
          mAdView.loadAd(adRequest);
        } else {

          // Math.random returns a value in [0, 1), so values below 0.5 (half the range) pick AdMob
          // and the rest pick Facebook.
          boolean nextAdType = Math.random() < 0.5;

          if (nextAdType) {

            com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(activity);
            mAdView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
            mAdView.setAdUnitId(activity.getString(R.string.adm_banner));
            mAdView.setAdListener(new AdMobListener(true, activity, mAdView));

            AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(activity.getString(R.string.admb_test_device_id))
                .build();
            mAdView.loadAd(adRequest);
          } else {

            AdView adView = new AdView(activity, activity.getString(R.string.fan_banner), AdSize.BANNER_HEIGHT_50);
            adView.setAdListener(new FacebookAdListener(true, activity, adView));

            adView.loadAd();
          }
        }
      }
    });


  }
}
