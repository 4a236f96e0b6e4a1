// Stand-in for Facebook Audience Network's AdView: ad services are not rebuilt here and the real
// SDK would call public ad servers. It is a blank view whose load reports on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View implements Ad {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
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

    /** Reports onAdLoaded, or onError with code 1001 when AudienceNetworkAds.failLoads is set. */
    public void loadAd() {
        final boolean fail = AudienceNetworkAds.failLoads;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                if (fail) {
                    adListener.onError(AdView.this, new AdError(AdError.NO_FILL));
                } else {
                    adListener.onAdLoaded(AdView.this);
                }
            }
        });
    }

    /** Nothing expires here. */
    public boolean isAdInvalidated() {
        return false;
    }
}
