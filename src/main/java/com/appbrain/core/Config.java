package com.appbrain.core;

import android.content.SharedPreferences;

import java.util.Map;

import messages.ServerResponse;
import proto.UpdateRequest;
import util.AppServices;
import util.Logger;

/**
 * The server's settings: stored as strings in the SDK's preferences by refresh(), read by their
 * keys.
 */
public final class Config {

  public static final class Holder {
    public static final Config instance = new Config();

    private Holder() {
    }
  }

  private Config() {
  }

  /** The setting as a long; the default when it is missing or not a number. */
  public long getValue(String key, long defaultValue) {
    String value = getString(key, null);
    if (value != null) {
      try {
        return Long.parseLong(value.trim());
      } catch (NumberFormatException e) {
        // Falls through to the default.
      }
    }
    return defaultValue;
  }

  /** The setting as an int; the default when it is missing or not a number. */
  public int getInt(String key, int defaultValue) {
    String value = getString(key, null);
    if (value != null) {
      try {
        return Integer.parseInt(value.trim());
      } catch (NumberFormatException e) {
        // Falls through to the default.
      }
    }
    return defaultValue;
  }

  public static String getString(String key, String defaultValue) {
    try {
      return Holder.instance.getSettings().getString(key, defaultValue);
    } catch (ClassCastException e) {
      // The key holds something of the SDK's own that is not a setting.
      return defaultValue;
    }
  }

  /** The preferences the settings are stored in. */
  public SharedPreferences getSettings() {
    return AppServices.getInstance().getPrefs();
  }

  /**
   * Asks the server for the current settings in the background and stores them; an alert in the
   * answer is offered for display. Errors are logged.
   */
  public void refresh() {
    AppServices.getInstance().execute(new Runnable() {
      @Override
      public void run() {
        try {
          ServerResponse response = RequestManager.getInstance().fetchUpdate(
              UpdateRequest.newBuilder().build());
          if (response == null) {
            return;
          }
          SharedPreferences.Editor editor = getSettings().edit();
          for (Map.Entry<String, String> e : response.getSettingsMap().entrySet()) {
            editor.putString(e.getKey(), e.getValue());
          }
          AppServices.commit(editor);
          if (response.hasAlert()) {
            SdkAlerts.offer(response.getAlert());
          }
        } catch (Throwable t) {
          Logger.error("Config refresh failed", t);
        }
      }
    });
  }
}
