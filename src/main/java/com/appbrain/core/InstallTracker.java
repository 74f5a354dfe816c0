/*
 * Follows each clicked package through install and uninstall and reports each step as an event
 * through AppEventSender. Records are kept per package in a ProtoPrefMap. Their state is 0 after a
 * click, 1 once the package is found installed and 2 once it is found removed. recordClick starts
 * or replaces a state-0 record and reports an unresolved earlier click as canceled. checkInstalls
 * is polled; it emits INSTALL or UNINSTALL on state changes and returns the shortest delay until
 * the next check, or -1 when nothing is left. Records older than 26 hours get a FINAL_CHECK event
 * and are dropped.
 */
package com.appbrain.core;

import android.text.TextUtils;

import messages.AppEvent;
import messages.EventType;
import proto.InstallRecord;
import util.DeviceInfo;
import util.InstallStore;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Class that tracks clicks, installs and uninstalls.
 */
class InstallTracker {

  /**
   * Package name to InstallRecord, held in a PrefLists.ProtoPrefMap named InstallTrackingMap.
   */
  private final Map trackedInstalls;

  /**
   * Converts both values from ms to whole seconds. Example: now 1,700,000,123 and delta 90,500
   * give "time=1700000&delta=90".
   */
  private static String formatTimeDelta(long now, long delta) {
    return "time=" + now / 1000 + "&delta=" + delta / 1000;
  }

  InstallTracker() {
    trackedInstalls = new PrefLists.ProtoPrefMap(
      "InstallTrackingMap", InstallRecord.parser());
  }

  final void recordClick(String pkg, String source, String params) {
    InstallRecord rec = (InstallRecord) trackedInstalls.get(pkg);
    // States 1 and 2 mean an install was already seen, so a new click is ignored entirely and no
    // CLICK event is sent.
    if (rec != null && (rec.getState() == 1
        || rec.getState() == 2)) {
      // The install was already tracked. Don't track clicks.
      return;
    }
    if (rec != null && rec.getState() == 0) {
      // There's an old click that we didn't delete.
      long now = System.currentTimeMillis();
      long ts = rec.getTimestamp();
      long delta = now - ts;
      // If the clock went backwards, delta becomes 0 and the time reported is the current time;
      // otherwise the old click time is reported. Example: a click at 100,000 checked at 160,000
      // gives "time=100&delta=60".
      if (delta < 0) {
        delta = 0;
      } else {
        now = ts;
      }
      String newParams = formatTimeDelta(now, delta);
      AppEventSender.getInstance().addEvent(
          pkg, EventType.CANCELED_CLICK, rec.getSource(), newParams, false);
    }
    // Also log the click as an event.
    AppEventSender.getInstance().addEvent(pkg, EventType.CLICK, source, params, false);
    // The new record replaces any old one and restarts the timing at state 0.
    rec = InstallRecord.newBuilder()
        .setTimestamp(System.currentTimeMillis())
        .setState(0)
        .setSource(source)
        .setParams(params)
        .build();
    trackedInstalls.put(pkg, rec);
  }

  final long checkInstalls() {
    long minDelay = Long.MAX_VALUE;
    long now = System.currentTimeMillis();
    // Iterates over a copy because the loop puts and removes entries in the map.
    for (Iterator iter = new HashSet(trackedInstalls.entrySet()).iterator(); iter.hasNext(); ) {
      Map.Entry en = (Map.Entry) iter.next();
      final String pkg = (String) en.getKey();
      InstallRecord rec = (InstallRecord) en.getValue();
      long delta = now - rec.getTimestamp();
      if (delta < 0) {
        // When the time traveled backwards, pretend we recorded the click now.
        delta = 0;
        rec = rec.toBuilder().setTimestamp(now).build();
        trackedInstalls.put(pkg, rec);
      }
      int state = rec.getState();
      // Created once per package per pass, so the repeated lookupTimestamp calls below query
      // InstallStore only once.
      final PackageInstallLookup pkgInfo = new PackageInstallLookup(pkg);
      long delay;
      if (state == 0 && pkgInfo.lookupTimestamp() != null) {
        // We found the app installed, this is a new install.
        String newParams = formatTimeDelta(rec.getTimestamp(), delta);
        AppEvent.AppEventBuilder event = AppEventSender.createEvent(
            pkg, EventType.INSTALL, rec.getSource(), newParams);
        event.setInstallTimestamp(pkgInfo.lookupTimestamp());
        AppEventSender.getInstance().enqueue(event);
        // Remember that we found this install.
        rec = rec.toBuilder()
            .setState(1)
            .build();
        trackedInstalls.put(pkg, rec);
        Config.Holder.instance.refresh();
        // Only clicks whose params contain as=1 mark the package ready, using asmd (default 15
        // min) and asmind (default 60 s), both in seconds. Example: an install seen at delta 20 s
        // waits 40 s, one seen at 90 s is marked ready at once, and one seen at 16 min is never
        // marked.
        if (TextUtils.equals(StringUtils.getParam(rec.getParams(), "as"), "1")) {
          final long maxAsDelay = 1000L * Config.Holder.instance.getInt("asmd",
              15 * 60);
          final long minAsDelay = 1000L * Config.Holder.instance.getInt("asmind",
              60);
          if (delta < maxAsDelay) {
            long readyDelay = minAsDelay - delta;
            if (readyDelay <= 0) {
              InstallStore.markReady(pkg);
            } else {
              DeviceInfo.postDelayed(new Runnable() {
                @Override
                public void run() {
                  InstallStore.markReady(pkg);
                }
              }, readyDelay);
            }
          }
        }
      } else if (state == 1 && pkgInfo.lookupTimestamp() == null) {
        // First we found the app installed, now it got uninstalled.
        String newParams = formatTimeDelta(rec.getTimestamp(), delta);
        AppEventSender.getInstance().addEvent(
            pkg, EventType.UNINSTALL, rec.getSource(), newParams, false);
        // Remember that it got uninstalled.
        rec = rec.toBuilder()
            .setState(2)
            .build();
        trackedInstalls.put(pkg, rec);
      }
      // The delay comes from the click's age and is chosen for every record, including ones that
      // just changed state. Example: records 3 minutes and 2 hours old give 30 s overall.
      if (delta < 5 * 60 * 1000) {
        // Within the first 5 minutes, check every 30 seconds.
        delay = 30 * 1000;
      } else if (delta < 15 * 60 * 1000) {
        // Within 15 minutes, check every 2 minutes.
        delay = 2 * 60 * 1000;
      } else if (delta < 60 * 60 * 1000) {
        // Within one hour, check every 5 minutes.
        delay = 5 * 60 * 1000;
      } else if (delta < 26 * 60 * 60 * 1000) {
        // Until 26 hours, check once per 30 minutes.
        delay = 30 * 60 * 1000;
      } else {
        // After that, log a final check and stop tracking.
        String newParams = formatTimeDelta(rec.getTimestamp(), delta);
        AppEventSender.getInstance().addEvent(
            pkg, EventType.FINAL_CHECK, rec.getSource(), newParams,
            pkgInfo.lookupTimestamp() != null);
        trackedInstalls.remove(pkg);
        // A removed record contributes MAX_VALUE, so it never shortens the next check.
        delay = Long.MAX_VALUE;
      }
      minDelay = Math.min(minDelay, delay);
    }
    // This happens when the map was empty or every record was removed in this pass.
    if (minDelay == Long.MAX_VALUE) {
      return -1;
    }
    return minDelay;
  }

  /**
   * Fetches the InstallStore timestamp on first use and caches it; the loaded flag lets a null
   * result (not installed) be cached as well.
   */
  private static final class PackageInstallLookup {

    private final String packageName;
    private boolean loaded = false;
    private Long cachedTimestamp;

    private PackageInstallLookup(String packageName) {
      this.packageName = packageName;
    }

    private Long lookupTimestamp() {
      if (!loaded) {
        cachedTimestamp = InstallStore.getTimestamp(packageName);
        loaded = true;
      }
      return cachedTimestamp;
    }
  }
}
