// Stand-in for Google Mobile Ads (not to be had here): there is no ad to show, so every load
// answers ERROR_CODE_NO_FILL. Only a test may set testAnswer otherwise.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;
    /** Test-only: the testAnswer that makes a load succeed; show() then closes the ad. */
    public static final int LOADED = -1;
    /** Test-only switch: what the next loads answer. */
    public static int testAnswer = ERROR_CODE_NO_FILL;

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
