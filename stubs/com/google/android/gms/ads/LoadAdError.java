// Stand-in for AdMob's LoadAdError (com.google.android.gms:play-services-ads), an ad service not
// served here. Called members only.
package com.google.android.gms.ads;

public final class LoadAdError {
    private final int code;

    public LoadAdError(int code) {
        this.code = code;
    }

    /** AdRequest.ERROR_CODE_NETWORK_ERROR (2) or ERROR_CODE_NO_FILL (3) here. */
    public int getCode() {
        return code;
    }
}
