package com.appbrain.core;

import messages.ActivityEvent;

/**
 * What an interstitial event shows when it names no target of its own: the offerwall.
 */
public final class DefaultSettings {

  private DefaultSettings() {
  }

  public static ActivityEvent.EventTarget getDefaultTarget() {
    return offerwall();
  }

  public static ActivityEvent.EventTarget getFallbackTarget() {
    return offerwall();
  }

  /** The offerwall (type 0), always used (chance 1.0). */
  private static ActivityEvent.EventTarget offerwall() {
    return ActivityEvent.EventTarget.newBuilder()
        .setType(0)
        .setChance(1.0)
        .build();
  }
}
