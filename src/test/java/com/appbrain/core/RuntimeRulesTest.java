/*
 * Checks three runtime helpers against the shared preferences and Robolectric's clock.
 * PrefLists.ProtoPrefList and ProtoPrefMap store records as text under a preference key. append()
 * adds junk to that text directly, to show that unreadable lines are skipped on reload.
 * BackoffTracker is driven with ShadowSystemClock, and ScreenSize is read from qualifiers set on
 * the runtime environment.
 */
package com.appbrain.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import proto.InstallRecord;
import util.AppServices;

/** Preference lists and maps, back-off, screen size. */
@RunWith(RobolectricTestRunner.class)
public class RuntimeRulesTest {

  private static InstallRecord rec(long t) {
    return InstallRecord.newBuilder().setTimestamp(t).build();
  }

  private static void append(String key, String text) {
    SharedPreferences prefs = AppServices.getInstance().getPrefs();
    // Writes straight to the stored text, bypassing the list classes, so a reload has to cope with
    // blank and unreadable lines.
    prefs.edit().putString(key, prefs.getString(key, "") + text).commit();
  }

  @Test
  public void prefListsKeepItemsDropBadOnesAndTrim() {
    PrefLists.ProtoPrefList list = new PrefLists.ProtoPrefList("tl", InstallRecord.parser());
    list.add(rec(1));
    list.add(rec(2));
    // An empty line, a line of spaces and an unparsable line follow the two records; a fresh list
    // still holds only records 1 and 2.
    append("tl", "\n  \n%%%");
    assertEquals(Arrays.asList(rec(1), rec(2)),
        new PrefLists.ProtoPrefList("tl", InstallRecord.parser()));

    PrefLists.ProtoPrefMap map = new PrefLists.ProtoPrefMap("tm", InstallRecord.parser());
    map.put("a", rec(3));
    // Entry "b" with an unreadable value and " c" with none are dropped, so only "a" survives the
    // reload.
    append("tm", "\nb %%%\n \n c");
    assertEquals(Collections.singletonMap("a", rec(3)),
        new PrefLists.ProtoPrefMap("tm", InstallRecord.parser()));

    PrefLists.ProtoPrefList big = new PrefLists.ProtoPrefList("big", InstallRecord.parser());
    for (int i = 0; i < 40; i++) {
      big.add(rec(i));
      // The cap of 32 holds after every add, not just at the end.
      assertTrue(big.size() <= 32);
    }
    // Trimming drops only the oldest items: the newest 32 stay.
    assertEquals(32, big.size());
    // After 40 adds with a cap of 32, records 0 to 7 are gone, so the first item is record 8, and
    // a reload sees the same size.
    assertEquals(rec(8), big.get(0));
    assertEquals(big.size(), new PrefLists.ProtoPrefList("big", InstallRecord.parser()).size());
  }

  @Test
  public void backoffDoublesFromTwoSecondsCapsAndForgets() {
    BackoffTracker backoff = new BackoffTracker();
    assertEquals(0, backoff.getRemainingBackoff("p"));
    // Each put doubles the wait from 2 s: 2, 4, … 128, then 256 twice, because it is capped at 256
    // s.
    for (long s : new long[] {2, 4, 8, 16, 32, 64, 128, 256, 256}) {
      backoff.put("p");
      assertEquals(s * 1000, backoff.getRemainingBackoff("p"));
    }
    ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
    // 6 s after the last put, 256000 - 6000 = 250000 ms remain.
    assertEquals(250_000, backoff.getRemainingBackoff("p"));
    // Exactly 30 min after the back-off ended, the entry is still remembered.
    ShadowSystemClock.advanceBy(Duration.ofSeconds(250 + 30 * 60));
    // The back-off is over, yet the next put continues from the cap of 256 s instead of
    // restarting.
    assertEquals(0, backoff.getRemainingBackoff("p"));
    backoff.put("p");
    assertEquals(256_000, backoff.getRemainingBackoff("p"));
    // A moment later it is forgotten, so the next put starts over.
    ShadowSystemClock.advanceBy(Duration.ofMillis((256 + 30 * 60) * 1000L + 1));
    backoff.put("p");
    // One millisecond past the 30-minute window the key is forgotten, so the back-off restarts at
    // 2000 ms.
    assertEquals(2000, backoff.getRemainingBackoff("p"));
  }

  @Test
  public void screenSizeComesFromTheAppsDisplay() {
    // xxhdpi is 480 dpi, and the minimum size is the smaller of width and height: 360.
    RuntimeEnvironment.setQualifiers("w360dp-h640dp-xxhdpi");
    ScreenSize size = ScreenSize.current();
    assertEquals(360, size.getWidthDp());
    assertEquals(640, size.getHeightDp());
    assertEquals(480, size.getDensityDpi());
    assertEquals(360, size.getMinSizeDp());
  }
}
