package com.appbrain.core;

import java.util.Random;

/**
 * The random draws of the SDK.
 */
public final class RandomSource {
  private static final Random random = new Random();

  private RandomSource() {
  }

  /** A value in [0, 1). */
  public static double nextDouble() {
    return random.nextDouble();
  }
}
