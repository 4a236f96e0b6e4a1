// Stand-in for Google Mobile Ads' AdRequest: ad services are not rebuilt here and the real SDK
// would call public ad servers. A request carries nothing, as no server receives it.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        /** Test devices only matter to the ad servers, so nothing is recorded. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
