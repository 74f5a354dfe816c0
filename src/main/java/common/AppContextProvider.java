package common;

import android.content.Context;

/**
 * Holds the application context, set when the SDK starts.
 */
public final class AppContextProvider {
  private static volatile Context context;

  private AppContextProvider() {
  }

  public static Context getContext() {
    return context;
  }

  /** Keeps the application context of the given context. */
  public static void setContext(Context c) {
    Context app = c.getApplicationContext();
    context = app != null ? app : c;
  }
}
