package com.appbrain.core;

/**
 * Switches for features still being tried out.
 */
public final class FeatureFlags {
  private FeatureFlags() {
  }

  /** The "ff" setting: on for "1" or "true", off by default. */
  public static boolean isEnabled() {
    String value = Config.getString("ff", null);
    return value != null && ("1".equals(value.trim()) || "true".equalsIgnoreCase(value.trim()));
  }
}
