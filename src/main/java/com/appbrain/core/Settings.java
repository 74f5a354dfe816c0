package com.appbrain.core;

import java.util.Locale;

import options.ScreenOptions.BorderStyle;

/**
 * Typed reads of the screen and job settings.
 */
public final class Settings {
  private static final Settings instance = new Settings();

  private Settings() {
  }

  public static Settings getInstance() {
    return instance;
  }

  /**
   * The border style from "bst", given by name or by number; NONE when missing or unknown.
   */
  public BorderStyle getBorderStyle() {
    String value = Config.getString("bst", null);
    if (value == null) {
      return BorderStyle.NONE;
    }
    value = value.trim();
    try {
      int ordinal = Integer.parseInt(value);
      BorderStyle[] styles = BorderStyle.values();
      return ordinal >= 0 && ordinal < styles.length ? styles[ordinal] : BorderStyle.NONE;
    } catch (NumberFormatException e) {
      // Not a number, so a name.
    }
    try {
      return BorderStyle.valueOf(value.toUpperCase(Locale.US));
    } catch (IllegalArgumentException e) {
      return BorderStyle.NONE;
    }
  }

  /** The border color (ARGB) from "bcl", grey by default. */
  public int getBorderColor() {
    return (int) Config.Holder.instance.getValue("bcl", 0xFF888888L);
  }

  /** The job id from "jid", or null when none is set (0 counts as none). */
  public Integer getJobId() {
    int id = Config.Holder.instance.getInt("jid", 0);
    return id != 0 ? id : null;
  }
}
