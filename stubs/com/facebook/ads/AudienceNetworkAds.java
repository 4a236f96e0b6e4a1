// Stand-in for Facebook Audience Network's AudienceNetworkAds: ad services are not rebuilt here
// and the real SDK would call public ad servers. Loads in this package succeed unless failLoads
// is set.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {

    /** When true, every AdView and InterstitialAd load reports onError with code 1001 (no fill). */
    public static boolean failLoads = false;

    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
    }
}
