package com.appbrain.core;

import android.os.SystemClock;
import android.text.format.DateUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Helper class that lets clients keep track of time to back off.
 */
final class BackoffTracker {
  private static final class BackoffEntry {
    /*
     * Clean-up of old entries is done as a part of the put method. This field
     * tracks the last time the entry was used.
     */
    private long lastUsed;
    // The number of milliseconds which must elapse before the item can be used
    // again.
    private long backoffMillis;

    /**
     * A new entry counts as used at creation time.
     */
    private BackoffEntry() {
      lastUsed = SystemClock.elapsedRealtime();
    }
  }

  // Initial duration for which the item must be blacklisted.
  private static final long INITIAL_BACKOFF_TIME_MILLIS = 2 * DateUtils.SECOND_IN_MILLIS;
  private static final long MAX_BACKOFF_TIME_MILLIS = 128 * DateUtils.SECOND_IN_MILLIS;
  // Maximum age before an item is considered "clean" again.
  private static final long MAX_AGE_MILLIS = 30 * DateUtils.MINUTE_IN_MILLIS;
  // Maximum number of tracked items; the eldest entry is evicted beyond this.
  private static final int CLEAN_ON_SIZE = 32;

  /**
   * Insertion order holds recency, because put() removes and re-inserts. The 33rd entry evicts the
   * least recently put one.
   */
  private final Map<Object, BackoffEntry> entries = new LinkedHashMap<Object, BackoffEntry>() {
    @Override
    protected boolean removeEldestEntry(Map.Entry<Object, BackoffEntry> eldest) {
      return size() > CLEAN_ON_SIZE;
    }
  };

  final synchronized void put(Object packageName) {
    // Drops entries whose backoff ended more than MAX_AGE_MILLIS ago, so a later put starts over
    // at 2 s.
    Iterator<BackoffEntry> iterator = entries.values().iterator();
    while (iterator.hasNext()) {
      BackoffEntry entry = iterator.next();
      if (timeArrived(entry.lastUsed, entry.backoffMillis + MAX_AGE_MILLIS)) {
        // This entry is so old that it's considered clean.
        iterator.remove();
      }
    }

    BackoffEntry entry = entries.remove(packageName);
    if (entry == null) {
      entry = new BackoffEntry();
      entry.backoffMillis = INITIAL_BACKOFF_TIME_MILLIS;
    } else {
      entry.lastUsed = SystemClock.elapsedRealtime();
      // Doubling goes 2, 4, 8, ... 128, 256 s; once the backoff exceeds 128 s it stops growing.
      if (entry.backoffMillis <= MAX_BACKOFF_TIME_MILLIS) {
        entry.backoffMillis = entry.backoffMillis * 2;
      }
    }
    entries.put(packageName, entry);
  }

  final synchronized void remove(Object packageName) {
    entries.remove(packageName);
  }

  final synchronized long getRemainingBackoff(Object packageName) {
    BackoffEntry entry = entries.get(packageName);
    if (entry == null) {
      // No entry at all, so the item can be used immediately.
      return 0;
    }

    // Matches the cleanup rule in put(), so a stale entry that was not yet purged reports no
    // backoff.
    if (timeArrived(entry.lastUsed, entry.backoffMillis + MAX_AGE_MILLIS)) {
      // The entry is so old that it's considered clean.
      return 0;
    }

    // Example: last use 10 s ago with an 8 s backoff gives a negative result, which is reported as
    // 0.
    long restTime = (entry.lastUsed + entry.backoffMillis) - SystemClock.elapsedRealtime();
    if (restTime < 0) {
      // It's already elapsed.
      return 0;
    }

    return restTime;
  }

  /**
   * Returns whether the given time span has elapsed since startTime.
   */
  private boolean timeArrived(long startTime, long durationMillis) {
    return SystemClock.elapsedRealtime() > startTime + durationMillis;
  }
}
