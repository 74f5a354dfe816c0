package util;

import android.util.Log;

/**
 * The SDK's log, under the tag "AppBrain".
 */
public final class Logger {
  private static final String TAG = "AppBrain";

  private Logger() {
  }

  public static void error(String message) {
    Log.e(TAG, message);
  }

  public static void error(String message, Throwable t) {
    Log.e(TAG, message, t);
  }

  public static void warn(String message) {
    Log.w(TAG, message);
  }

  /** Logs the message as an error when the condition does not hold. */
  public static void check(boolean condition, String message) {
    if (!condition) {
      Log.e(TAG, message);
    }
  }
}
