/*
 * One shared instance sets view backgrounds and resumes or pauses a WebView, ignoring a null
 * WebView.
 */
package util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;

/**
 * View backgrounds and the WebView life cycle.
 */
public final class Drawables {
  private static final Drawables instance = new Drawables();

  private Drawables() {
  }

  public static Drawables getInstance() {
    return instance;
  }

  public void setBackground(View view, Drawable drawable) {
    view.setBackground(drawable);
  }

  public void resumeWebView(WebView webView) {
    // A null WebView, as WebViews.create returns when the device can't make one, is skipped
    // without error.
    if (webView != null) {
      webView.onResume();
    }
  }

  public void pauseWebView(WebView webView) {
    if (webView != null) {
      webView.onPause();
    }
  }
}
