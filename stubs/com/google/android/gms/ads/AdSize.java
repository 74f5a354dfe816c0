// Stand-in for AdMob's AdSize (com.google.android.gms:play-services-ads), an ad service not served
// here. Called members only.
package com.google.android.gms.ads;

public final class AdSize {
    /** 320x50 dp. */
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int widthDp;
    private final int heightDp;

    public AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    @Override
    public String toString() {
        return widthDp + "x" + heightDp + "_as";
    }
}
