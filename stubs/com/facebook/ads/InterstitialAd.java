// Stand-in for Facebook Audience Network's InterstitialAd: ad services are not rebuilt here and
// the real SDK would call public ad servers. Loads and shows report to the listener on the main
// looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AbstractAdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(AbstractAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The posted report says onAdLoaded, or onError with code 1001 when
     * AudienceNetworkAds.failLoads is set. The listener set at report time is the one told.
     */
    public void loadAd() {
        final boolean fail = AudienceNetworkAds.failLoads;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loaded = !fail;
                if (adListener == null) {
                    return;
                }
                if (fail) {
                    adListener.onError(InterstitialAd.this, new AdError(AdError.NO_FILL));
                } else {
                    adListener.onAdLoaded(InterstitialAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Nothing expires here. */
    public boolean isAdInvalidated() {
        return false;
    }

    /** Does nothing unless an ad is loaded; the shown ad is used up. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (adListener != null) {
            adListener.onInterstitialDisplayed(this);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onInterstitialDismissed(InterstitialAd.this);
                }
            }
        });
    }
}
