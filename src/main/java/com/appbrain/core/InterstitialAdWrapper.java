package com.appbrain.core;

import java.io.Serializable;

import api.InterstitialOptions;

/**
 * The options of one interstitial, handed to the screen in its arguments under "intlop".
 */
final class InterstitialAdWrapper implements Serializable {
  private static final long serialVersionUID = 1L;

  private final InterstitialOptions adOptions;
  /** Caller data appended to the offerwall's extra; no caller sets one yet. */
  private final String extra;

  InterstitialAdWrapper(InterstitialOptions adOptions) {
    this.adOptions = adOptions;
    this.extra = null;
  }

  /** The options given by the caller; null when none. */
  InterstitialOptions getAdOptions() {
    return adOptions;
  }

  /** Extra data for the offerwall request, or null. */
  String getExtra() {
    return extra;
  }
}
