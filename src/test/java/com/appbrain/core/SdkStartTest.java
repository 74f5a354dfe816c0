/*
 * Checks that application start enables the SDK and records the application context. It then
 * checks that running the app's Start activity feeds both the session tracker and the comeback
 * tracker. drain(), shared with the other test classes, waits for the SDK's background work and
 * for what that work posts back to the main looper.
 */
package com.appbrain.core;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;

import com.torlenex.android.biblehoroscopes.Start;

import common.AppContextProvider;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import util.AppServices;

/** The app's start starts the SDK, and activities reach both trackers. */
@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

  /** Runs the background jobs, and the ones they post, to the end. */
  static void drain() throws Exception {
    // Each round queues a marker task, waits up to 20 s for the executor to reach it, then runs
    // what is pending on the main looper; three rounds let work that posts more work from one side
    // to the other settle.
    for (int i = 0; i < 3; i++) {
      CountDownLatch latch = new CountDownLatch(1);
      AppServices.getInstance().execute(latch::countDown);
      assertTrue(latch.await(20, TimeUnit.SECONDS));
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  @Test
  public void appStartStartsSdkAndActivitiesReachTrackers() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    assertTrue(Sdk.getInstance().isEnabled());
    assertSame(app.getApplicationContext(), AppContextProvider.getContext());

    ActivityController<Start> activity = Robolectric.buildActivity(Start.class).setup();
    drain();
    // Seven seconds pass on the paused clock while the activity is resumed, so after the pause the
    // stored total must be at least 7000 ms.
    ShadowSystemClock.advanceBy(Duration.ofSeconds(7));
    activity.pause();
    drain();

    SharedPreferences prefs = AppServices.getInstance().getPrefs();
    assertTrue(prefs.getLong("sest_totta", 0) >= 7000);
    // A positive usrcmbtr_timestamp shows that the second tracker also saw the activity.
    assertTrue(prefs.getLong("usrcmbtr_timestamp", 0) > 0);
  }
}
