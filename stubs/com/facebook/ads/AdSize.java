// Stand-in for Facebook Audience Network's AdSize: ad services are not rebuilt here and the real
// SDK would call public ad servers. Only the size the app asks for exists.
package com.facebook.ads;

public final class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
