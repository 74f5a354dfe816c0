/*
 * Drives SessionTracker with one activity and Robolectric's clock, reading its state through
 * fillStats and the shared preferences. resume() resumes the activity, lets background work
 * finish, then advances the clock, so the time counts while the activity is in front. A gap of
 * under 30 minutes continues the session. A 31-minute gap starts a new session, while the stored
 * total keeps growing.
 */
package com.appbrain.core;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.SharedPreferences;

import java.time.Duration;
import messages.AppStats;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import util.AppServices;

/** Sessions, the stored total time and the active-time counters. */
@RunWith(RobolectricTestRunner.class)
public class SessionTrackingTest {
  private static final long MIN = 60000;

  /**
   * Builds AppStats from the tracker's current values.
   */
  private static AppStats stats(SessionTracker tracker) {
    AppStats.AppStatsBuilder builder = AppStats.newBuilder();
    tracker.fillStats(builder);
    return builder.build();
  }

  private static void resume(SessionTracker tracker, Activity activity, long minutes)
      throws Exception {
    tracker.onResume(activity);
    SdkStartTest.drain();
    ShadowSystemClock.advanceBy(Duration.ofMinutes(minutes));
  }

  @Test
  public void sessionsAndActiveTime() throws Exception {
    SessionTracker tracker = new SessionTracker();
    Activity activity = Robolectric.buildActivity(Activity.class).get();
    tracker.setEnabled(true);
    resume(tracker, activity, 61);
    tracker.onPause(activity);
    SdkStartTest.drain();
    // 61 resumed minutes make the session total 61 min.
    assertEquals(61 * MIN, stats(tracker).getTotalTime());

    ShadowSystemClock.advanceBy(Duration.ofMinutes(10)); // back within 30 min: same session
    resume(tracker, activity, 1);
    // Within the same session the total is 61 + 1 = 62 min, and it already counts before the
    // pause.
    assertEquals(62 * MIN, stats(tracker).getTotalTime());
    tracker.onPause(activity);
    SdkStartTest.drain();

    ShadowSystemClock.advanceBy(Duration.ofMinutes(31)); // 31 min idle: the session is over
    // Once the session has ended, the reported total is 0 until the next resume.
    assertEquals(0, stats(tracker).getTotalTime());
    resume(tracker, activity, 2);
    tracker.onPause(activity);
    SdkStartTest.drain();
    assertEquals(2 * MIN, stats(tracker).getTotalTime());

    SharedPreferences prefs = AppServices.getInstance().getPrefs();
    // The stored total spans sessions: 61 + 1 + 2 = 64 min.
    assertEquals(64 * MIN, prefs.getLong("sest_totta", 0));
    // Both active-time counters read 1 after these sessions.
    assertEquals(1, prefs.getInt("stat_active_5m", 0));
    assertEquals(1, prefs.getInt("stat_active_1h", 0));

    tracker.setEnabled(false);
    // Disabling the tracker clears the session start.
    assertEquals(0, stats(tracker).getSessionStart());
  }
}
