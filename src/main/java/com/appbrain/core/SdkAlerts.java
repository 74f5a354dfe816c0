package com.appbrain.core;

import android.app.Activity;
import android.content.SharedPreferences;

import model.Alert;
import util.AppServices;

/**
 * The SDK's own alerts: an alert carried by the server's update response is shown once, over
 * the next resumed activity.
 */
final class SdkAlerts {
  /** Key prefix, plus the alert id, of the stored answer (true when the user opened its link). */
  private static final String RESULT_PREFIX = "alert_result_";

  private static Alert offered;

  private static final AlertManager.AlertHandler HANDLER = new AlertManager.AlertHandler("sdk") {
    @Override
    protected boolean canShow(Alert alert) {
      return !isAnswered(alert);
    }

    @Override
    protected void onAlertResult(Alert alert, boolean isDirect) {
      AppServices.commit(AppServices.getInstance().getPrefs().edit()
          .putBoolean(RESULT_PREFIX + alert.getId(), isDirect));
    }
  };

  private SdkAlerts() {}

  /** Keeps the alert for the next resumed activity, unless it was answered before. */
  static synchronized void offer(Alert alert) {
    if (!isAnswered(alert)) {
      offered = alert;
    }
  }

  /** Shows the offered alert, if any, over the activity; it is handed over only once. */
  static void onActivityResumed(Activity activity) {
    Alert alert;
    synchronized (SdkAlerts.class) {
      alert = offered;
      offered = null;
    }
    if (alert != null) {
      AlertManager.showWhenIdle(activity, alert, HANDLER);
    }
  }

  private static boolean isAnswered(Alert alert) {
    SharedPreferences prefs = AppServices.getInstance().getPrefs();
    return prefs.contains(RESULT_PREFIX + alert.getId());
  }
}
