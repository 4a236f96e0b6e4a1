// Stand-in for Google Mobile Ads' AdSize: ad services are not rebuilt here and the real SDK would
// call public ad servers. Only the size the app asks for exists.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
