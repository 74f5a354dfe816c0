package com.appbrain.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.appbrain.ScreenHostActivity;

import messages.ActivityEvent;
import model.InterstitialEventType;
import util.Logger;

/**
 * One interstitial: shows the offerwall in the SDK's screen host activity, or nothing, as its
 * target says.
 */
final class InterstitialAd {
  /** Target type that shows nothing; any other type shows the offerwall. */
  private static final int TARGET_NONE = 1;

  private final InterstitialAdWrapper options;
  private final ActivityEvent.EventTarget target;
  private final Integer listenerId;
  private Intent intent;

  /**
   * @param listenerId the ListenerRegistry id of the caller's AdCallback, or null for none.
   * The last two arguments (more screen arguments, and the task to start in) are unused: the
   * comeback caller passes null and false, and the screen always starts in a new task.
   */
  InterstitialAd(InterstitialAdWrapper options, ActivityEvent.EventTarget target,
      Integer listenerId, Bundle extraArgs, boolean keepTask) {
    this.options = options;
    this.target = target;
    this.listenerId = listenerId;
  }

  /**
   * Builds the screen's intent with the arguments that do not depend on the chosen target.
   */
  void prepare(Context context) {
    intent = new Intent(context, ScreenHostActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("intlop", options);
    intent.putExtra("aid", listenerId == null ? -1 : listenerId);
  }

  /**
   * Uses the target when rand is below its chance, else the fallback. Returns whether the
   * offerwall was started; a target of type "none" shows nothing.
   */
  boolean show(Context context, ActivityEvent.EventTarget fallback, double rand,
      InterstitialEventType type) {
    ActivityEvent.EventTarget chosen = rand < target.getChance() ? target : fallback;
    if (chosen == null || chosen.getType() == TARGET_NONE) {
      return false;
    }
    if (intent == null) {
      prepare(context);
    }
    intent.putExtra("src",
        (type == null ? InterstitialEventType.UNKNOWN_SOURCE : type).getNumber());
    if (chosen.hasBorderType()) {
      intent.putExtra("bt", chosen.getBorderType());
    }
    if (chosen.hasBorderOption()) {
      intent.putExtra("bo", chosen.getBorderOption());
    }
    try {
      context.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      Logger.error("Screen host activity missing from the manifest", e);
      return false;
    }
    return true;
  }
}
