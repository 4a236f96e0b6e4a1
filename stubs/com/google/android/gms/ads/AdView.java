// Stand-in for Google Mobile Ads' AdView: ad services are not rebuilt here and the real SDK would
// call public ad servers. It is a blank view whose load reports on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** As wide as its slot and 50 dp high, as a phone banner is; a bare View would fill its slot. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                Math.round(50 * getResources().getDisplayMetrics().density));
    }

    /** Reports onAdLoaded, or onAdFailedToLoad(3) (no fill) when MobileAds.failLoads is set. */
    public void loadAd(AdRequest request) {
        final boolean fail = MobileAds.failLoads;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                if (fail) {
                    adListener.onAdFailedToLoad(3);
                } else {
                    adListener.onAdLoaded();
                }
            }
        });
    }
}
