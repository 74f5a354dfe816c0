package attribution;

import android.content.Context;

import util.AppServices;

/**
 * Where the install referrer ends up, whichever way it came: the SDK's preferences, under
 * "referrer".
 */
public final class ReferrerSink {
  private ReferrerSink() {
  }

  /** Stores the referrer; extra is unused (null from the install-referrer client). */
  public static void handle(Context context, String referrer, Object extra) {
    AppServices.commit(AppServices.getInstance().getPrefs().edit().putString("referrer", referrer));
  }
}
