/*
 * Listens to one Facebook Audience Network banner load. On success it places the banner in
 * AdLoader's shared container. On error, or when the loaded ad is already invalidated, it loads an
 * AdMob banner instead. The AdMob listener it creates always receives false, so the chain never
 * goes further.
 */
package app.core;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.renvonor.freevideocall.onlinecall.guide.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;

final class FacebookAdListener implements AdListener {

  final AppCompatActivity activity;
  final AdView adView;
  /**
   * When this is true, an error starts one AdMob load. The invalidated-ad path below loads AdMob
   * whatever this flag says.
   */
  final boolean allowFallback;

  FacebookAdListener(boolean allowFallback, AppCompatActivity activity, AdView adView) {
    this.allowFallback = allowFallback;
    this.activity = activity;
    this.adView = adView;
  }

  @Override
  public void onError(Ad ad, AdError adError) {
    if (allowFallback) {

      com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(activity);
      adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
      adView.setAdUnitId(activity.getString(R.string.adm_banner));
      adView.setAdListener(new AdMobListener(false, activity, adView));

      AdRequest adRequest = new AdRequest.Builder()
          .addTestDevice(activity.getString(R.string.admb_test_device_id))
          .build();
      adView.loadAd(adRequest);
    }
  }

  @Override
  public void onAdLoaded(Ad ad) {

    // For a finishing activity, neither the banner nor an AdMob replacement is loaded.
    if (activity.isFinishing()) return;

    // An invalidated ad is never shown. The AdMob banner that replaces it has fallback disabled,
    // so if that load fails nothing more is tried.
    if (!adView.isAdInvalidated()) {
      AdLoader.placeholderText.setVisibility(View.GONE);
      AdLoader.adContainer.removeAllViews();
      AdLoader.adContainer.addView(adView);
    } else {

      com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(activity);
      adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
      adView.setAdUnitId(activity.getString(R.string.adm_banner));
      adView.setAdListener(new AdMobListener(false, activity, adView));

      AdRequest adRequest = new AdRequest.Builder()
          .addTestDevice(activity.getString(R.string.admb_test_device_id))
          .build();
      adView.loadAd(adRequest);

    }

  }

  /**
   * Clicks and impressions need no handling here, but AdListener requires these methods to exist.
   */
  @Override
  public void onAdClicked(Ad ad) {
  }

  @Override
  public void onLoggingImpression(Ad ad) {
  }
}
