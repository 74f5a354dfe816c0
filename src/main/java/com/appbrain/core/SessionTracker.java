package com.appbrain.core;

import android.app.Activity;
import android.os.SystemClock;
import android.text.format.DateUtils;

import java.util.HashSet;
import java.util.Set;

import api.Stats;
import messages.AppStats;
import util.AppServices;
import util.AsyncTaskBase;
import util.Scheduler;

/**
 * Keeps track of user sessions and the total active time.
 */
public final class SessionTracker {
  private long sessionStart;
  private long totalTime;
  private volatile boolean enabled;

  // Activities that are currently started. A session is active while this set
  // is not empty.
  private final Set<Object> activities = new HashSet<Object>();
  private final Scheduler handler = new Scheduler();

  // Total active time, as stored in the shared preferences.
  private volatile long storedTotal = -1;
  private long lastResumeTime = -1;
  private long lastPauseTime = -1;

  private static void reportActiveTimes(long oldTime, long newTime) {
    reportActiveThreshold(oldTime, newTime, 5 * DateUtils.MINUTE_IN_MILLIS, "active_5m");
    reportActiveThreshold(oldTime, newTime, 60 * DateUtils.MINUTE_IN_MILLIS, "active_1h");
  }

  private static void reportActiveThreshold(long oldTime, long newTime, long threshold,
      String activeId) {
    // Counts a threshold only on the update that crosses it, so each threshold counts at most once
    // per stored total.
    if (oldTime < threshold && newTime >= threshold) {
      Stats.getInstance().increment(activeId, 1);
    }
  }

  private boolean isSessionExpired(long now) {
    // A gap of more than 30 minutes since the last pause starts a new session.
    return lastPauseTime != -1 && lastPauseTime < now - 30 * DateUtils.MINUTE_IN_MILLIS;
  }

  private void accumulateTime(final long now) {
    // Requires lastResumeTime to be set, i.e. an activity is active. The method resets
    // lastResumeTime to now so time is never counted twice.
    long timeDelta = now - lastResumeTime;
    totalTime += timeDelta;
    if (storedTotal < 0) {
      storedTotal = AppServices.getInstance().getPrefs().getLong("sest_totta", 0);
    }
    long oldTotal = storedTotal;
    storedTotal += timeDelta;
    reportActiveTimes(oldTotal, storedTotal);
    // The preference write runs off the caller's thread; the background task writes the current
    // storedTotal value.
    AsyncTaskBase.runInBackground(new Runnable() {
      @Override
      public void run() {
        AppServices.commit(AppServices.getInstance().getPrefs().edit()
            .putLong("sest_totta", storedTotal));
      }
    });
    lastResumeTime = now;
  }

  private boolean hasActivities() {
    return !activities.isEmpty();
  }

  private synchronized void onActivityStarted(Activity activity) {
    boolean hadActivities = hasActivities();
    activities.add(activity);
    if (!hadActivities) {
      // This is the first activity that resumed, record it as a session start.
      long now = SystemClock.elapsedRealtime();
      // A resume within 30 minutes of the last pause continues the previous session and its
      // totalTime.
      if (sessionStart == 0 || isSessionExpired(now)) {
        // The session stats weren't set, or the last pause time is so long ago
        // that we should start a new session.
        sessionStart = System.currentTimeMillis();
        // Reset the accumulated time for the new session.
        totalTime = 0;
      }
      lastResumeTime = now;
      lastPauseTime = -1;
    }
  }

  private synchronized void onActivityStopped(Activity activity) {
    boolean hadActivities = hasActivities();
    activities.remove(activity);
    if (hadActivities && !hasActivities()) {
      long now = SystemClock.elapsedRealtime();
      accumulateTime(now);
      lastResumeTime = -1;
      lastPauseTime = now;
    }
  }

  /**
   * This should be called from onResume of the activity.
   */
  public final void onResume(final Activity activity) {
    // Start and stop are posted through one Scheduler so they run in call order.
    handler.post(new Runnable() {
      @Override
      public void run() {
        onActivityStarted(activity);
      }
    });
  }

  /**
   * Fills the session start time, the accumulated session time and the stored
   * total time into the given AppStats builder.
   */
  public synchronized final void fillStats(AppStats.AppStatsBuilder builder) {
    if (!enabled) {
      return;
    }
    long now = SystemClock.elapsedRealtime();
    if (hasActivities()) {
      // Stats are requested while in a session.
      accumulateTime(now);
    } else {
      // An expired idle session reports zeros instead of stale values.
      if (isSessionExpired(now)) {
        sessionStart = 0;
        totalTime = 0;
      }
    }
    builder.setSessionStart(sessionStart);
    builder.setTotalTime(totalTime);
    builder.setStoredTotal(storedTotal);
  }

  /**
   * Enables or disables session tracking. When disabled, fillStats does
   * nothing.
   */
  public final void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * This should be called from onPause of the activity.
   */
  public final void onPause(final Activity activity) {
    handler.post(new Runnable() {

      @Override
      public void run() {
        onActivityStopped(activity);
      }
    });
  }
}
