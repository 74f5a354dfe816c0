/*
 * Tests the comeback check by pausing an activity and backdating the stored leave time
 * "usrcmbtr_timestamp" by a given number of milliseconds. The test then resumes the activity and
 * reads which activity the app started next. The comeback mode is set through the ordinal stored
 * under "usrcmbtr_conf". Between steps, drain waits until the SDK's single background thread has
 * run everything handed to it. The main looper is idled so that the work posted there runs too.
 */
package com.appbrain.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.appbrain.ScreenHostActivity;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import api.ComebackConfig.ComebackMode;
import model.InterstitialEventType;
import util.AppServices;

/** The comeback interstitial, through the SDK started by the app's Application. */
@RunWith(RobolectricTestRunner.class)
public class ComebackInterstitialTest {
  private final Application app = RuntimeEnvironment.getApplication();

  @Test
  public void comebackAfterFiveSecondsAwayStartsOfferwall() throws Exception {
    ActivityController<Activity> plain = Robolectric.buildActivity(Activity.class).setup();
    // A MAIN intent with the LAUNCHER category marks this activity as a launch activity, which is
    // expected to get no comeback.
    Intent launchIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClass(app, Activity.class);
    ActivityController<Activity> launch =
        Robolectric.buildActivity(Activity.class, launchIntent).setup();
    drain();

    setMode(ComebackMode.ON);
    // Only a plain activity left for 6000 ms with the mode ON starts an interstitial; each case
    // checked here (1000 ms away, a launch activity, mode OFF) gives null.
    assertNull("under 5 s", comeback(plain, 1000));
    assertNull("launch activity", comeback(launch, 6000));
    setMode(ComebackMode.OFF);
    assertNull("mode OFF", comeback(plain, 6000));

    setMode(ComebackMode.ON);
    Intent shown = comeback(plain, 6000);
    assertNotNull(shown);
    assertEquals(ScreenHostActivity.class.getName(), shown.getComponent().getClassName());
    assertEquals(InterstitialEventType.USER_COMEBACK_INTERSTITIAL_EVENT.getNumber(),
        shown.getIntExtra("src", -1));
    assertTrue(shown.getSerializableExtra("intlop") instanceof InterstitialAdWrapper);
    // The default of 0 differs from the expected -1, so the assertion proves that "aid" was set.
    assertEquals(-1, shown.getIntExtra("aid", 0));
    assertTrue((shown.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

    // Right after one interstitial, a second comeback starts nothing. Moving the main looper's
    // clock ahead by 3 s, past the 2 s named in the message, lets the next one through.
    assertNull("within 2 s of the last one", comeback(plain, 6000));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    assertNotNull(comeback(plain, 6000));
  }

  /** Leaves the activity, backdates the leave time by awayMs, comes back: what was started. */
  private Intent comeback(ActivityController<Activity> activity, long awayMs) throws Exception {
    activity.pause();
    drain();
    // Written after the pause's background work is drained, so this backdated value is the one the
    // resume reads.
    AppServices.commit(AppServices.getInstance().getPrefs().edit()
        .putLong("usrcmbtr_timestamp", System.currentTimeMillis() - awayMs));
    // Clears earlier starts, so getNextStartedActivity returns only what this resume started, or
    // null.
    shadowOf(app).clearNextStartedActivities();
    activity.resume();
    drain();
    shadowOf(Looper.getMainLooper()).idle();
    return shadowOf(app).getNextStartedActivity();
  }

  private static void setMode(ComebackMode mode) {
    // Stores the enum's ordinal, so the order of the ComebackMode constants is part of the stored
    // value.
    AppServices.commit(AppServices.getInstance().getPrefs().edit()
        .putInt("usrcmbtr_conf", mode.ordinal()));
  }

  private static void drain() throws InterruptedException {
    CountDownLatch latch = new CountDownLatch(1);
    // The executor runs one job at a time in order, so this count-down runs only after every
    // earlier job. The 10 s bound fails the test instead of hanging it.
    AppServices.getInstance().execute(latch::countDown);
    assertTrue(latch.await(10, TimeUnit.SECONDS));
  }
}
