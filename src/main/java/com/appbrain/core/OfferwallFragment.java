/*
 * Hosts the offerwall page in a WebView inside an AppBrainScreen. Its URL is built once by
 * urlProvider: OfferwallParams from orientation, source, border arguments, ad options and an extra
 * string are wrapped by the tracker, encoded, gzipped and Base64-encoded into a data parameter.
 * createView sets the fields that build reads, starts the build in the background, then loadPage
 * loads the URL at once if ready or after an async task. A JsBridge named "adApi" lets the page
 * report clicks and close, while a chrome client and a 2.5 s timer hide the loading overlay;
 * lifecycle callbacks pause and resume the WebView and bridge.
 */
package com.appbrain.core;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import encoding.EncoderStrategy;
import encoding.PayloadEncoder;
import model.InterstitialEventType;
import model.OfferwallParams;
import payload.Payload;
import util.AppInfo;
import util.AsyncTaskBase;
import util.DeviceInfo;
import util.Dimens;
import util.Drawables;
import util.Lazy;
import util.Logger;
import util.ValueFactory;
import util.WebViews;

public final class OfferwallFragment extends AppBrainScreen {
  private static final PayloadEncoder encoder = new PayloadEncoder(new EncoderStrategy());
  /**
   * Sources for which isExemptSource returns true.
   */
  private static final Set<InterstitialEventType> exemptSources = Collections.unmodifiableSet(
      new HashSet<InterstitialEventType>(Arrays.asList(
          InterstitialEventType.SKIPPED_INTERSTITIAL, InterstitialEventType.DIRECT,
          InterstitialEventType.USER_COMEBACK_INTERSTITIAL_EVENT,
          InterstitialEventType.ACTIVITY_STARTED_INTERSTITIAL_EVENT)));
  private InterstitialEventType source;
  private long startTime = SystemClock.elapsedRealtime();
  /**
   * Set only on the synchronous path in loadPage, which stops the second call from loading again.
   */
  private boolean loaded = false;
  /**
   * Collected only when FeatureFlags is enabled; otherwise recordTimestamp does nothing.
   */
  private List<Long> timestamps = null;
  private InterstitialAdWrapper options;
  private String baseUrl;
  /**
   * Computed once and read from a background task, an async task and the UI thread; it depends on
   * arguments, options, source and baseUrl, which createView sets before starting the build.
   */
  private Lazy urlProvider =
      new Lazy(new ValueFactory() {
        @Override
        public final Object create() {
          OfferwallParams.Builder builder = OfferwallParams.newBuilder();
          builder.setOrientation(getContext().getResources().getConfiguration().orientation);
          builder.setSource(source);
          // -1 marks an absent "bt" argument, so the border type is sent only when given.
          int borderType = arguments.getInt("bt", -1);
          if (borderType != -1) {
            builder.setBorderType(borderType);
          }
          if (arguments.containsKey("bo")) {
            builder.setBorderOption(arguments.getBoolean("bo"));
          }
          if (options.getAdOptions() != null) {
            builder.setAdOptions(options.getAdOptions().getValue());
          }
          // Appended to any existing extra: "a=b" becomes "a=b&full", and an empty extra becomes
          // just "full" (or "frag").
          String origin = isHostReady() ? "full" : "frag";
          String originalExtra = options.getExtra();
          String extra = origin;
          if (!TextUtils.isEmpty(originalExtra)) {
            extra = originalExtra + "&" + origin;
          }

          builder.setExtra(extra);

          // Uses '&' when baseUrl already has a query, e.g. .../ow gives .../ow?data=... while
          // .../ow?x=1 gives .../ow?x=1&data=....
          String url = baseUrl + (baseUrl.contains("?") ? "&" : "?") + encodeData(
                tracker.wrapRequest(builder.build(), "ow"));
          // Flushed right after the request is wrapped, so the recorded events go out with this
          // build.
          tracker.flush();
          return url;
      }
  });
  private WebView webView;
  private final StatsTracker tracker;

  private final class ProgressChromeClient extends WebChromeClient {
    private int progressThreshold;

    private ProgressChromeClient() {
      // Config key "ophs", default 20: the overlay hides once progress exceeds it, e.g. at 21.
      progressThreshold = Config.Holder.instance.getInt("ophs", 20);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage msg) {
      // Reads and discards the message; returning true marks it handled.
      msg.sourceId();
      msg.lineNumber();
      msg.message();
      return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
      if (newProgress > progressThreshold) {
        // Hidden on the main thread, and only while the host is still open.
        DeviceInfo.runOnMainThread(new Runnable() {
          public final void run() {
            if (!isHostClosed()
                && loadingLayout.getVisibility() != View.GONE) {
              loadingLayout.setVisibility(View.GONE);
            }
          }
        });
      }
      super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Page alerts are confirmed at once without showing a dialog.
        result.confirm();
        return true;
    }
  }

  private JsBridge jsInterface;

  @Override
  protected void onDestroy() {
    // Stops page scripts, and with them bridge calls, once the screen is destroyed.
    webView.getSettings().setJavaScriptEnabled(false);
  }
  @Override
  protected boolean isExemptSource() {
    return exemptSources.contains(source);
  }
  OfferwallFragment(AppBrainScreen.ScreenHost screenHost) {
    super(screenHost);
    double r = Math.random();
    double chance = Double.parseDouble(Config.Holder.instance.getSettings().getString(
        "log_offerwall_chance", "0.0"));
    // Enabled flags give the tracker a list to record into; otherwise it gets null.
    if (FeatureFlags.isEnabled()) {
      this.tracker = new Recorder(new ArrayList<>());
      timestamps = new ArrayList<>();
    } else {
      this.tracker = new Recorder(null);
    }
    recordTimestamp();
  }

  private void recordTimestamp() {
    if (timestamps != null) {
      timestamps.add(SystemClock.elapsedRealtime());
    }
  }

  /**
   * Encodes the payload, gzips it and Base64-encodes it URL-safe without padding or line breaks;
   * an I/O error leaves whatever was written so far.
   */
  static String encodeData(Payload.Builder data) {
    byte[] result = encoder.encode(data).build().toByteArray();
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    try {
      GZIPOutputStream gz = new GZIPOutputStream(baos);
      gz.write(result);
      gz.flush();
      // close writes the gzip trailer, which flush alone does not.
      gz.close();
    } catch (Exception e) {
      // Ignored; whatever was written so far is returned.
    }
    return "data=" + Base64.encodeToString(baos.toByteArray(),
        Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
  }

  private void loadPage(boolean async) {
    if (loaded) {
      return;
    }
    // Loads the URL and schedules a fallback that hides the overlay 2.5 s later even if progress
    // never passes the threshold; loadingLayout must exist before this runs.
    final Runnable runnable = new Runnable() {
      public final void run() {
        webView.loadUrl((String) urlProvider.get());
        loadingLayout.postDelayed(new Runnable() {
          public final void run() {
            if (!isHostClosed() && loadingLayout.getVisibility() != View.GONE) {
              loadingLayout.setVisibility(View.GONE);
            }
          }
        }, 2500);
      }
    };
    // Loads at once when the background build has already finished; otherwise only the async call
    // defers loading until the build completes.
    if (urlProvider.isComputed()) {
      runnable.run();
      loaded = true;
    } else if (async) {
      new AsyncTaskBase() {
        @Override
        protected void onPostExecute(Object o) {
          runnable.run();
        }

        @Override
        protected Object doInBackground() {
          // Trigger the encoding.
          urlProvider.get();
          return null;
        }
      }.execute(new Void[0]);
    }
  }

  private LinearLayout loadingLayout;
  private Bundle arguments;
  @Override
  protected View createView(Bundle args, Bundle savedState) {
    recordTimestamp();
    arguments = args;

    // Get options from arguments.
    options = (InterstitialAdWrapper) args.getSerializable("intlop");
    if (options == null) {
      Logger.error("Can't show offerwall without options");
      return null;
    }
    source = InterstitialEventType.forNumber(
        args.getInt("src", InterstitialEventType.UNKNOWN_SOURCE.getNumber()));
    // The no-Play-Store source uses its own endpoint and turns off bridge tracking below.
    baseUrl = (source == InterstitialEventType.NO_PLAY_STORE
        ? Endpoints.NO_PLAY_STORE_OFFERWALL_URL : Endpoints.OFFERWALL_URL).toString();
    // Starts the URL build early so it may be ready by the time loadPage runs; every field it
    // reads is set above.
    AsyncTaskBase.runInBackground(new Runnable() {
      public final void run() {
        urlProvider.get();
      }
    });
    recordTimestamp();
    webView = WebViews.create(getContext());
    if (webView == null) {
      return null;
    }
    recordTimestamp();
    jsInterface = new JsBridge(getActivity(), true, new JsBridge.Listener() {
      @Override
      public void onAdClicked() {
        ListenerRegistry.dispatch(getScreenId(), ListenerRegistry.ListenerEvent.AD_CLICKED);
      }

      @Override
      public void onClose() {
        dismiss();
      }

      @Override
      public void onShowOfferWall() {
        Logger.warn("AdJavaScriptInterface.showOfferWall() called from offerwall");
      }
    }, options.getAdOptions());
    if (source == InterstitialEventType.NO_PLAY_STORE) {
      jsInterface.setNoTracking();
    }
    recordTimestamp();
    StringUtils.configureWebView(webView);

    // The name "adApi" is also what the load-error script "adApi.close()" calls.
    webView.addJavascriptInterface(jsInterface, "adApi");

    webView.setWebChromeClient(new ProgressChromeClient());
    webView.setBackgroundColor(0);
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view,
          String url) {
        // Navigation after the host closes is swallowed.
        if (isHostClosed()) {
          return true;
        }
        // Relative, same-endpoint and data: URLs stay in the WebView; others go to an app handler,
        // then an external one, and load in place only if neither takes them.
        if (!url.startsWith("/") && !url.startsWith(baseUrl)
            && !url.startsWith("data:")) {
          Uri uri = Uri.parse(url);
          return StringUtils.handleAppUri(getActivity(), uri)
              || StringUtils.handleExternalUri(getActivity(), uri);
        }
        return false;
      }

      @Override
      public void onReceivedError(WebView view, int errorCode,
          String description, String failingUrl) {
        boolean closed = isHostClosed();
        // Offline and still open: a toast and dismiss; otherwise WebViews.handleLoadError runs
        // with a close script.
        if (!ActivityUtils.isOnline() && !closed) {
          Toast.makeText(getContext(),
              "You are not connected to the internet",
              Toast.LENGTH_SHORT).show();
          dismiss();
        } else {
          WebViews.handleLoadError(view, failingUrl, "adApi.close()");
        }
      }
    });

    webView.setVerticalScrollBarEnabled(true);
    webView.setHorizontalScrollBarEnabled(false);
    recordTimestamp();

    // Created before the first loadPage, because the load runnable posts the fallback hide on this
    // view.
    loadingLayout = new LinearLayout(getContext());
    recordTimestamp();
    // Loads now only if the background build already finished; the call at the end covers the
    // other case.
    loadPage(false);
    recordTimestamp();
    int padding = Dimens.dpToPx(16.0f);
    GradientDrawable backgroundDrawable = new GradientDrawable();
    backgroundDrawable.setColor(0x88000000);
    backgroundDrawable.setCornerRadius(padding);
    ProgressBar progressBar = new ProgressBar(getContext());
    progressBar.setIndeterminate(true);
    progressBar.setIndeterminateTintList(ColorStateList.valueOf(0xFFCCCCCC));
    TextView textView = new TextView(getContext());
    textView.setText(Texts.get(25, AppInfo.get().getLanguage()));
    textView.setTextColor(0xFFCCCCCC);
    textView.setPadding(0, padding, 0, 0);
    loadingLayout.setOrientation(LinearLayout.VERTICAL);
    loadingLayout.setGravity(Gravity.CENTER_HORIZONTAL);
    Drawables.getInstance().setBackground(loadingLayout, backgroundDrawable);
    loadingLayout.setPadding(padding, padding, padding, padding);
    loadingLayout.addView(progressBar,
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    loadingLayout.addView(textView,
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);

    recordTimestamp();
    // The loading overlay is stacked over the WebView and hidden once the page progresses.
    View result = ActivityUtils.wrapWithOverlay(webView, loadingLayout);

    loadPage(true);
    recordTimestamp();
    return result;
  }

  @Override
  protected boolean onBackPressed() {
    // Back walks the WebView history first; false lets the host handle it.
    if (webView.canGoBack()) {
      webView.goBack();
      return true;
    }
    return false;
  }

  @Override
  protected void onResume() {
    Drawables.getInstance().resumeWebView(webView);
  }

  @Override
  protected void onPause() {
    Drawables.getInstance().pauseWebView(webView);

    // Null when createView returned before creating the bridge.
    if (jsInterface != null) {
      jsInterface.pause();
    }
  }

  @Override
  protected String getTrackingName() {
    return "offerwall";
  }
}
