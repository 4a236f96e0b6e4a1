// Stand-in for Google Mobile Ads' MobileAds: ad services are not rebuilt here and the real SDK
// would call public ad servers. Loads in this package succeed unless failLoads is set.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    /** When true, every AdView and InterstitialAd load reports onAdFailedToLoad(3) (no fill). */
    public static boolean failLoads = false;

    private MobileAds() {
    }

    public static void initialize(Context context) {
    }
}
