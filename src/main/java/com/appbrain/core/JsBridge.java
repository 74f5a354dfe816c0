package com.appbrain.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import api.InterstitialOptions;

/**
 * The object that the SDK's pages call as "adApi". The page calls it on a background thread, so
 * the listener is called on the main thread.
 */
final class JsBridge {
  /** What the page asks of the screen. */
  interface Listener {
    void onAdClicked();

    void onClose();

    void onShowOfferWall();
  }

  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private final Listener listener;
  private volatile boolean noTracking;

  /**
   * The activity, the offerwall flag and the ad options are the page's context; the calls below
   * need only the listener.
   */
  JsBridge(Activity activity, boolean inOfferwall, Listener listener,
      InterstitialOptions adOptions) {
    this.listener = listener;
  }

  /** Clicks are still reported to the listener, but not logged for install tracking. */
  void setNoTracking() {
    noTracking = true;
  }

  /**
   * The screen was paused: calls that the page made and that have not reached the listener yet
   * are dropped.
   */
  void pause() {
    mainHandler.removeCallbacksAndMessages(null);
  }

  /** Closes the screen. */
  @JavascriptInterface
  public void close() {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        listener.onClose();
      }
    });
  }

  /**
   * An ad for packageName was clicked: reported to the listener, and (unless tracking is off)
   * logged so that the install of the package is tracked. statsJson and params come from the
   * page and are kept with the click.
   */
  @JavascriptInterface
  public void adClicked(String packageName, String statsJson, String params) {
    if (!noTracking) {
      AppEventSender.getInstance().logCustom(packageName, statsJson, params);
    }
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        listener.onAdClicked();
      }
    });
  }

  /** Asks for the offerwall; the listener decides what that means on its screen. */
  @JavascriptInterface
  public void showOfferWall() {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        listener.onShowOfferWall();
      }
    });
  }
}
