/*
 * Follows one clicked package through InstallTracker, reading queued events through the
 * EventQueueTest helpers. Clicks are queued as events, the package manager shadow adds and removes
 * the package, and checkInstalls returns the delay until its next run. The tracker's records are
 * reached directly through the "InstallTrackingMap" preference map. The final loop rewrites that
 * map to hold a single click of a chosen age.
 */
package com.appbrain.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import messages.AppEvent;
import messages.EventType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import proto.InstallRecord;
import proto.PrefValue;
import util.AppServices;

/** Clicks are tracked to installs and uninstalls, checked less often as they age. */
@RunWith(RobolectricTestRunner.class)
public class InstallTrackingTest {
  private static final String PKG = "com.example.game";

  /**
   * Opens the same preference map the tracker keeps its click records in, so the test can read
   * stored click times and plant aged records.
   */
  private static PrefLists.ProtoPrefMap trackingMap() {
    return new PrefLists.ProtoPrefMap("InstallTrackingMap", InstallRecord.parser());
  }

  /**
   * Returns the newest queued event; the queue must not be empty.
   */
  private static AppEvent lastQueued() {
    List<PrefValue> queue = EventQueueTest.queue();
    return (AppEvent) queue.get(queue.size() - 1);
  }

  @Test
  public void clickInstallReadyUninstallAndFinalCheck() throws Exception {
    EventQueueTest.startServer();
    // Flushing first empties the queue, so the event list checked below starts with these clicks.
    assertTrue(AppEventSender.getInstance().flush());
    InstallTracker tracker = new InstallTracker();
    tracker.recordClick(PKG, "src", "as=1");
    // A repeated click on the same package is queued as CANCELED_CLICK followed by a fresh CLICK.
    tracker.recordClick(PKG, "src", "as=1");
    assertEquals(Arrays.asList(EventType.CLICK, EventType.CANCELED_CLICK, EventType.CLICK),
        EventQueueTest.types(EventQueueTest.queue()));
    // The package is not installed yet, so the click stays pending and the next check is due in
    // 30000 ms.
    assertEquals(30000, tracker.checkInstalls());

    PackageInfo info = new PackageInfo();
    info.packageName = PKG;
    info.firstInstallTime = 1234567L;
    ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    pm.installPackage(info);
    // Once the package is present, the check queues INSTALL carrying its firstInstallTime of
    // 1234567.
    assertEquals(30000, tracker.checkInstalls());
    assertEquals(EventType.INSTALL, lastQueued().getType());
    assertEquals(1234567L, lastQueued().getInstallTimestamp());
    SharedPreferences prefs = AppServices.getInstance().getPrefs();
    // The ready flag is not written at install time but by a task that runs on the main looper
    // only after the delay.
    assertFalse(prefs.contains("ready_" + PKG));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // asmind: 60 s
    assertTrue(prefs.getBoolean("ready_" + PKG, false));

    // Removing the package makes the next check queue UNINSTALL.
    pm.removePackage(PKG);
    tracker.checkInstalls();
    assertEquals(EventType.UNINSTALL, lastQueued().getType());

    // One click of each age, timed by the tracker's own clock.
    long clickTime = ((InstallRecord) trackingMap().get(PKG)).getTimestamp();
    // Each pair is a click age in minutes and the delay checkInstalls must return: 10 min gives
    // 120000, 30 min 300000, 120 min 1800000, and 27 h gives -1, after which the record is dropped
    // with a FINAL_CHECK event.
    long[][] ages = {{10, 120000}, {30, 300000}, {120, 1800000}, {27 * 60, -1}};
    for (long[] age : ages) {
      PrefLists.ProtoPrefMap map = trackingMap();
      map.clear();
      map.put("com.example.old",
          InstallRecord.newBuilder().setTimestamp(clickTime - age[0] * 60000).build());
      assertEquals(age[1], new InstallTracker().checkInstalls());
    }
    assertEquals(EventType.FINAL_CHECK, lastQueued().getType());
    assertTrue(trackingMap().isEmpty());
    assertTrue(AppEventSender.getInstance().flush());
    EventQueueTest.server.stop();
  }
}
