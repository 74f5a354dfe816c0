// Stand-in for AdMob's AdView (com.google.android.gms:play-services-ads), an ad service not served
// here. With no ad service to reach, every load fails through the listener, on the main thread:
// code 2 (network error) without an active network, else 3 (no fill). Called members only, plus
// getLoadCount() and getLastRequest() for tests.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdSize adSize;
    private String adUnitId;
    private AdListener listener;
    private int loadCount;
    private AdRequest lastRequest;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
        adSize = size;
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loadCount++;
        lastRequest = request;
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        int code = network != null && network.isConnected()
                ? AdRequest.ERROR_CODE_NO_FILL : AdRequest.ERROR_CODE_NETWORK_ERROR;
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onAdFailedToLoad(new LoadAdError(code));
            }
        });
    }

    /** For tests: how many loads were asked for. */
    public int getLoadCount() {
        return loadCount;
    }

    /** For tests: the request of the last load. */
    public AdRequest getLastRequest() {
        return lastRequest;
    }

    /** Nothing to pause or resume: no ad is ever shown or refreshed. */
    public void pause() {
    }

    public void resume() {
    }

    /** No callbacks after this. */
    public void destroy() {
        listener = null;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
