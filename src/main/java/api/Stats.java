package api;

import android.content.SharedPreferences;

import util.AppServices;

/**
 * Counters of the SDK, kept in its preferences under "stat_" + the counter's name.
 */
public final class Stats {
  private static final Stats instance = new Stats();

  private Stats() {
  }

  public static Stats getInstance() {
    return instance;
  }

  /** Adds count to the named counter. */
  public synchronized void increment(String name, int count) {
    SharedPreferences prefs = AppServices.getInstance().getPrefs();
    AppServices.commit(prefs.edit().putInt("stat_" + name, prefs.getInt("stat_" + name, 0) + count));
  }
}
