package util;

import android.app.Activity;

public final class UiUtils {
  private UiUtils() {
  }

  /** True when the activity is finishing or already destroyed. */
  public static boolean isActivityFinishing(Activity activity) {
    return activity.isFinishing() || activity.isDestroyed();
  }
}
