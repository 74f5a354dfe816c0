/*
 * Measures how long the user stayed away from the app and offers an interstitial when they come
 * back. onPaused writes a timestamp to shared preferences once the set of resumed activities
 * becomes empty. onResumed turns that timestamp into a time-away value, clears it, and for a
 * non-launch activity passes the value to InterstitialShower inside a ComebackTimeFilter.
 * onCreated also clears the timestamp when there is no saved state. All three post their work to
 * one Scheduler, and the set and preferences are only touched inside those runnables.
 */
package com.appbrain.core;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import messages.ActivityEvent;
import util.AppServices;
import util.Scheduler;

import java.util.HashSet;
import java.util.Set;

/**
 * Class that tracks short intervals in which the user stays away from the app.
 */
final class ActivityComebackTracker {

  private final Scheduler runner = new Scheduler();
  /**
   * Activities that were resumed and not yet paused; when this set becomes empty on a pause, the
   * user is treated as having left the app.
   */
  private final Set activities = new HashSet();

  final void onResumed(final Activity activity) {
    // Evaluated at call time, before posting; a launch activity never triggers the comeback
    // interstitial.
    final boolean launch = ActivityUtils.isLaunchActivity(activity);
    runner.post(new Runnable() {
      @Override
      public void run() {
        SharedPreferences prefs = AppServices.getInstance().getPrefs();
        long timeAway = 0;
        // A missing timestamp means no recorded absence, so timeAway stays 0.
        long ts = prefs.getLong("usrcmbtr_timestamp", 0);
        if (ts != 0) {
          // Example: a timestamp of 1,000,000 and a current time of 1,012,000 give a timeAway of
          // 12,000 ms.
          timeAway = System.currentTimeMillis() - ts;
        }
        activities.add(activity);
        // Cleared on every resume so that the next absence is measured from its own pause.
        clearComebackTimestamp();
        if (!launch) {
          InterstitialShower.getInstance().maybeShow(activity,
              ActivityEvent.EventSource.USER_COMEBACK, new ComebackTimeFilter(
                  ActivityComebackTracker.this, timeAway));
        }
      }
    });
  }

  final void onCreated(final Activity activity, final Bundle savedInstanceState) {
    runner.post(new Runnable() {
      @Override
      public void run() {
        if (savedInstanceState == null) {
          // A newly created activity without saved state resets the comeback timestamp.
          clearComebackTimestamp();
        }
      }
    });
  }

  final void onPaused(final Activity activity) {
    runner.post(new Runnable() {
      @Override
      public void run() {
        activities.remove(activity);
        if (activities.isEmpty()) {
          // When all activities are paused, remember when the user left.
          SharedPreferences prefs = AppServices.getInstance().getPrefs();
          long ts = prefs.getLong("usrcmbtr_timestamp", 0);
          // Only the first pause that empties the set writes the timestamp; an existing value is
          // kept, so the absence counts from the earliest such pause.
          if (ts == 0) {
            AppServices.commit(prefs.edit().putLong("usrcmbtr_timestamp", System.currentTimeMillis()));
          }
        }
      }
    });
  }

  /**
   * Commits only when the key is present, so no write happens when nothing is stored.
   */
  private static void clearComebackTimestamp() {
    SharedPreferences prefs = AppServices.getInstance().getPrefs();
    long ts = prefs.getLong("usrcmbtr_timestamp", 0);
    if (ts != 0) {
      AppServices.commit(prefs.edit().remove("usrcmbtr_timestamp"));
    }
  }
}
