package util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * Making WebViews and wiring their close and error pages.
 */
public final class WebViews {
  private WebViews() {
  }

  /** A new WebView, or null when this device can't make one. */
  public static WebView create(Context context) {
    try {
      return new WebView(context);
    } catch (Throwable t) {
      Logger.warn("Couldn't create a WebView: " + t);
      return null;
    }
  }

  /**
   * Lets the page close itself: "adApi.close()" runs the runnable on the activity's main thread.
   */
  public static void setCloseHandler(Activity activity, WebView webView, Runnable onClose) {
    webView.getSettings().setJavaScriptEnabled(true);
    webView.addJavascriptInterface(new CloseBridge(activity, onClose), "adApi");
  }

  /**
   * Replaces the failed page with a short error page whose button runs closeJs.
   */
  public static void handleLoadError(WebView webView, String failingUrl, String closeJs) {
    String html = "<html><body style=\"text-align:center;font-family:sans-serif;"
        + "background:#fff;color:#333;padding:24px\">"
        + "<p>The page could not be loaded.</p>"
        + "<button onclick=\"" + TextUtils.htmlEncode(closeJs) + "\">Close</button>"
        + "</body></html>";
    // The error page takes the failed URL's place in the history.
    webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", failingUrl);
  }

  private static final class CloseBridge {
    private final Activity activity;
    private final Runnable onClose;

    CloseBridge(Activity activity, Runnable onClose) {
      this.activity = activity;
      this.onClose = onClose;
    }

    @JavascriptInterface
    public void close() {
      activity.runOnUiThread(onClose);
    }
  }
}
