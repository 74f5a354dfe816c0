/*
 * Shows server-supplied alerts as translucent full-window WebView dialogs that load off screen
 * before they appear. showWhenIdle registers the handler under its provider name, builds an
 * AlertWebDialog and starts loading it; when the page finishes, the dialog's completion adds an
 * AlertDialogFragment that takes over the preloaded dialog. Three static fields are shared:
 * handlers (looked up by the fragment to veto or report), activeDialogs (dialogs still loading),
 * and pendingAlertId (set when a link in a ready page is opened and read on cancel to report a
 * direct result).
 */
package com.appbrain.core;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import model.Alert;
import proto.ProtoParseException;
import util.AppInfo;
import util.UiUtils;
import util.WebViews;

public abstract class AlertManager {
  /**
   * Keyed by provider name, so a later registration under the same name replaces the earlier one;
   * static, so a fragment restored in a new process finds no entry and dismisses itself.
   */
  private static final Map<String, AlertHandler> handlers = new HashMap<>();
  /**
   * Dialogs created but not yet taken by a fragment; an entry leaves on hand-off, on failure, or
   * when onPageFinished rejects the page, and while one exists for an activity showWhenIdle shows
   * nothing new there.
   */
  private static final Set<AlertWebDialog> activeDialogs = new HashSet<>();
  /**
   * Id of the alert whose link was last opened; onCancel compares it with its own alert and clears
   * it after reporting.
   */
  private static Integer pendingAlertId;

  public static final class AlertDialogFragment extends DialogFragment {
    AlertWebDialog preloadedDialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      try {
        alert = Alert.parseFrom(getArguments().getByteArray("Alert"));
      } catch (ProtoParseException e) {
        // Should not happen.
        throw new IllegalStateException(e);
      }
      providerName = getArguments().getString("AlertProviderName");
      // Only the fragment created by showWhenIdle has preloadedDialog; one rebuilt by the system
      // gets null here and loads a fresh dialog.
      AlertWebDialog alertWebDialog = preloadedDialog;
      if (alertWebDialog == null) {
        alertWebDialog = new AlertWebDialog(getActivity(), alert);
        alertWebDialog.loadContent();
      } else {
        // Hand-off: the dialog no longer counts as pending for its activity.
        activeDialogs.remove(alertWebDialog);
      }
      // Drops the constructor's listener that sets cancelled; DialogFragment installs itself as
      // cancel listener, so later cancels go through onCancel below.
      alertWebDialog.setOnCancelListener(null);
      return alertWebDialog;
    }

    private Alert alert;
    private String providerName;

    @Override
    public void onPause() {
      // On a configuration change the fragment dismisses itself rather than carrying the dialog
      // into the recreated activity.
      if (getActivity().isChangingConfigurations()) {
        dismiss();
      } else {
        AlertWebDialog dialog = (AlertWebDialog) getDialog();
        if (dialog != null && dialog.webView != null) {
          dialog.webView.onPause();
        }
      }
      super.onPause();
    }

    @Override
    public void onResume() {
      super.onResume();
      AlertWebDialog dialog = (AlertWebDialog) getDialog();

      // Cancelled or failed while still preloading, so there is nothing to show.
      if (dialog.cancelled || dialog.failed) {
        dismiss();
        return;
      }

      AlertHandler handler = handlers.get(providerName);
      // A missing handler or a canShow veto closes the alert without calling onAlertResult.
      if (handler == null || !handler.canShow(alert)) {
        dismiss();
        return;
      }
      dialog.webView.onResume();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
      super.onCancel(dialog);
      AlertHandler handler = handlers.get(providerName);
      if (handler != null) {
        // Direct only if the last opened link came from this alert, e.g. alert id 7 clicked sets
        // pendingAlertId to 7 and this reports true.
        handler.onAlertResult(
            alert, pendingAlertId != null && pendingAlertId == alert.getId());
        pendingAlertId = null;
      }
    }
  }

  static final class AlertWebDialog extends Dialog {
    /**
     * Set once the page finishes; before that, navigations stay inside the WebView instead of
     * opening externally.
     */
    private boolean ready;

    private final Alert alert;
    private boolean cancelled;
    private boolean failed;
    private final WebView webView;

    private Runnable completion;
    private AlertWebDialog(final Activity activity, final Alert alert) {
      super(activity, android.R.style.Theme_Translucent_NoTitleBar);
      setOwnerActivity(activity);
      this.alert = alert;
      ActivityUtils.configureDialogWindow(this);
      setOnCancelListener(new OnCancelListener() {
        public void onCancel(DialogInterface dialog) {
          cancelled = true;
        }
      });
      // May be null; the dialog then has no content and loadContent fails it.
      webView = WebViews.create(activity);
      if (webView == null) {
        return;
      }
      webView.setBackgroundColor(0);
      WebViews.setCloseHandler(activity, webView, new Runnable() {
        @Override
        public void run() {
          cancel();
        }
      });
      webView.setWebViewClient(new WebViewClient() {
        public void onPageFinished(WebView view, String url) {
          // Failed loads, empty URLs and finishing activities drop the dialog from the pending
          // set, so its completion never runs.
          if (failed || TextUtils.isEmpty(url) || UiUtils.isActivityFinishing(activity)) {
            activeDialogs.remove(AlertWebDialog.this);
            return;
          }
          ready = true;
          if (completion != null) {
            completion.run();
          }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
          failAndDismiss();
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
          if (url.equals(webView.getOriginalUrl())) {
            return false;
          }
          if (url.equals("close://")) {
            cancel();
            return true;
          }
          if (!ready) {
            return false;
          }
          // Recorded so the later cancel reports the result as direct.
          pendingAlertId = alert.getId();
          FragmentTransactions.openUrl(getOwnerActivity(), url, Alert.ClickSource.WEB_VIEW);
          return true;
        }
      });
      setContentView(webView);
    }

    /**
     * A URL alert is loaded after rewriting placeholder query values, an HTML alert is loaded as
     * data, and anything else (or no WebView) fails the dialog.
     */
    private void loadContent() {
      if (webView != null && alert.hasUrl()) {
        Uri url = Uri.parse(alert.getUrl());
        // Rebuild the query, replacing placeholder values.
        String queryString = url.getEncodedQuery();
        Uri.Builder builder = url.buildUpon();

        if (queryString != null) {
          AppInfo appInfo = AppInfo.get();
          ScreenSize screenSize = null;
          StringBuilder newQuery = new StringBuilder();
          // Each value is matched exactly against the encoded text; e.g.
          // pkg=appbrain-app-package&x=1&flag becomes pkg=<package name>&x=1&flag, with unknown
          // values and bare names kept as they were.
          for (String parameter : queryString.split("&")) {
            if (newQuery.length() > 0) {
              newQuery.append("&");
            }
            // Limit 2 keeps any further '=' inside the value.
            String[] nameValue = parameter.split("=", 2);
            newQuery.append(nameValue[0]);
            String value = nameValue.length > 1 ? nameValue[1] : null;
            if (value != null) {
              if (value.equals("appbrain-app-package")) {
                value = appInfo.getPackageName();
              } else if (value.equals("appbrain-app-version")) {
                value = Integer.toString(appInfo.getVersionCode());
              } else if (value.equals("appbrain-os-version")) {
                value = Integer.toString(Build.VERSION.SDK_INT);
              } else if (value.equals("appbrain-os-language")) {
                value = appInfo.getLanguage();
              } else if (value.equals("appbrain-screen-density")) {
                // Screen size is computed at most once per load and shared by the density and size
                // placeholders.
                if (screenSize == null) {
                  screenSize = ScreenSize.current();
                }
                value = Integer.toString(screenSize.getDensityDpi());
              } else if (value.equals("appbrain-screen-size")) {
                if (screenSize == null) {
                  screenSize = ScreenSize.current();
                }
                value = Integer.toString(screenSize.getMinSizeDp());
              } else if (value.equals("appbrain-screen-orientation")) {
                switch (getContext().getResources().getConfiguration().orientation) {
                  case Configuration.ORIENTATION_PORTRAIT:
                    value = "portrait";
                    break;
                  case Configuration.ORIENTATION_LANDSCAPE:
                    value = "landscape";
                    break;
                  default:
                    value = "undefined";
                    break;
                }
              }
              newQuery.append("=").append(value);
            }
          }
          builder.encodedQuery(newQuery.toString());
        }
        webView.loadUrl(builder.build().toString());
      } else if (webView != null && alert.hasHtml()) {
        webView.loadData(alert.getHtml(), "text/html", "UTF-8");
      } else {
        failAndDismiss();
      }
    }

    /**
     * Marking failed makes onResume and onPageFinished reject the dialog even if it is not showing
     * yet.
     */
    private void failAndDismiss() {
      failed = true;
      activeDialogs.remove(this);
      if (isShowing()) {
        dismiss();
      }
    }
  }

  public static abstract class AlertHandler {
    /**
     * isDirect is true when the user opened a link from this alert before it was cancelled.
     */
    protected abstract void onAlertResult(Alert alert, boolean isDirect);
    protected abstract boolean canShow(Alert alert);

    final String providerName;
    protected AlertHandler(String providerName) {
      this.providerName = providerName;
    }
  }

  static void showWhenIdle(final Activity activity, final Alert alert, final AlertHandler handler) {
    // Returning false removes the idle handler, so this runs once, after the queue has drained.
    Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
      @Override
      public boolean queueIdle() {
        handlers.put(handler.providerName, handler);
        for (AlertWebDialog alertWebDialog : activeDialogs) {
          if (alertWebDialog.getOwnerActivity() == activity) {
            return false;
          }
        }
        final String tag = "appbrain.internal.AppAlertWebViewManager";
        // The fixed tag allows at most one alert fragment per activity.
        if (activity.getFragmentManager().findFragmentByTag(tag) == null) {
          final AlertWebDialog dialog = new AlertWebDialog(activity, alert);
          activeDialogs.add(dialog);
          dialog.completion = new Runnable() {
            @Override
            public void run() {
              Bundle arguments = new Bundle();
              arguments.putByteArray("Alert", alert.toByteArray());
              arguments.putString("AlertProviderName", handler.providerName);
              AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
              alertDialogFragment.setArguments(arguments);
              alertDialogFragment.preloadedDialog = dialog;
              FragmentTransactions.addFragment(activity.getFragmentManager(), alertDialogFragment, tag);
            }
          };
          if (dialog.webView != null) {
            Rect dimensions = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(dimensions);
            // Sizes the WebView to the activity's visible area, since it lays out the page before
            // the dialog is ever shown.
            dialog.webView.layout(0, 0, dimensions.width(), dimensions.height());
          }
          dialog.loadContent();
        }
        return false;
      }
    });
  }
}
