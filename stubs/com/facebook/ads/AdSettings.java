// Stand-in for Facebook Audience Network's AdSettings: ad services are not rebuilt here and the
// real SDK would call public ad servers. Test devices only matter to those servers.
package com.facebook.ads;

public final class AdSettings {

    private AdSettings() {
    }

    public static void addTestDevice(String deviceIdHash) {
    }
}
