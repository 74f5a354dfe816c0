package util;

import android.content.res.Resources;

import common.AppContextProvider;

public final class Dimens {
  private Dimens() {
  }

  /** Converts dp to whole pixels with the app's display density. */
  public static int dpToPx(float dp) {
    Resources res = AppContextProvider.getContext() != null
        ? AppContextProvider.getContext().getResources() : Resources.getSystem();
    return Math.round(dp * res.getDisplayMetrics().density);
  }
}
