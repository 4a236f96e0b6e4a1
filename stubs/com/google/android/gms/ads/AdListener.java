// Stand-in for Google Mobile Ads' AdListener: ad services are not rebuilt here and the real SDK
// would call public ad servers. Every callback is empty, for the app's listeners to override.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }
}
