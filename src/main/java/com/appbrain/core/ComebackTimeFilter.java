package com.appbrain.core;

import messages.ActivityEvent;

/**
 * Class that filter activities based on the comeback time cool down.
 */
final class ComebackTimeFilter implements InterstitialShower.EventFilter {

  final ActivityComebackTracker tracker;
  final long comebackTime;

  ComebackTimeFilter(ActivityComebackTracker tracker, long comebackTime) {
    this.tracker = tracker;
    this.comebackTime = comebackTime;
  }

  @Override
  public boolean matches(ActivityEvent event) {
    long delay = event.getStats().getDelayMillis();
    // Matches when the absence is at least the event's delay, and never under 5 seconds. For
    // example, a delay of 2000 still needs 5000 ms away.
    return comebackTime >= Math.max(delay, 5000);
  }
}
