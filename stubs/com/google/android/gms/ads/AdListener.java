// Stand-in for AdMob's AdListener (com.google.android.gms:play-services-ads), an ad service not
// served here. Called members only.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
