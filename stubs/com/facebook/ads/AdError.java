// Stand-in for Facebook Audience Network's AdError: ad services are not rebuilt here and the real
// SDK would call public ad servers. It carries the error code a failed load reports.
package com.facebook.ads;

public class AdError {

    /** The code a load reports when AudienceNetworkAds.failLoads is set. */
    static final int NO_FILL = 1001;

    private final int errorCode;

    public AdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
