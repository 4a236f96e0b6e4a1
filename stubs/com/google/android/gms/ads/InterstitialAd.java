// Stand-in for Google Mobile Ads' InterstitialAd: ad services are not rebuilt here and the real SDK
// would call public ad servers. Loads and shows report to the listener on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private boolean loaded;
    private boolean loading;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Loading until the posted report runs: onAdLoaded, or onAdFailedToLoad(3) (no fill) when
     * MobileAds.failLoads is set. The listener set at report time is the one told.
     */
    public void loadAd(AdRequest request) {
        final boolean fail = MobileAds.failLoads;
        loading = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                loaded = !fail;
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

    /** Does nothing unless an ad is loaded; the shown ad is used up. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (adListener != null) {
            adListener.onAdOpened();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });
    }
}
