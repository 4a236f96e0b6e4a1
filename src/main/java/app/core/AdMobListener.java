/*
 * Listens to one AdMob banner load. On success it swaps the banner into AdLoader's shared
 * container and hides the placeholder; on failure it may start a single Facebook banner load
 * instead.
 */
package app.core;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.renvonor.freevideocall.onlinecall.guide.R;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdView;

final class AdMobListener extends com.google.android.gms.ads.AdListener {

  final AppCompatActivity activity;
  final AdView adView;
  /**
   * When this is true, a failed load starts a Facebook banner whose listener receives false. The
   * two networks therefore alternate at most once per loadBanner call and never loop.
   */
  final boolean allowFallback;

  AdMobListener(boolean allowFallback, AppCompatActivity activity, AdView adView) {
    this.allowFallback = allowFallback;
    this.activity = activity;
    this.adView = adView;
  }

  @Override
  public void onAdFailedToLoad(int errorCode) {
    super.onAdFailedToLoad(errorCode);

    if (allowFallback) {
      com.facebook.ads.AdView adView = new com.facebook.ads.AdView(activity, activity.getString
          (R.string.fan_banner), AdSize.BANNER_HEIGHT_50);
      adView.setAdListener(new FacebookAdListener(false, activity, adView));
      adView.loadAd();
    }
  }

  @Override
  public void onAdLoaded() {
    super.onAdLoaded();

    // Returning here keeps the banner out of a layout that is going away.
    if (activity.isFinishing()) return;

    AdLoader.placeholderText.setVisibility(View.GONE);
    // Clearing the container first leaves exactly one banner in it.
    AdLoader.adContainer.removeAllViews();
    AdLoader.adContainer.addView(adView);
  }

}
