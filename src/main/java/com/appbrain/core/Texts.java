package com.appbrain.core;

import android.util.SparseArray;

/**
 * Texts that the SDK shows to the user, by id.
 */
final class Texts {
  private static final SparseArray<String> TEXTS = new SparseArray<String>();

  static {
    // The loading text of the offerwall overlay.
    TEXTS.put(25, "Loading...");
  }

  private Texts() {}

  /**
   * Returns the text with the given id. Only English texts are kept, so every language gets
   * them; an unknown id gives an empty string.
   */
  static String get(int id, String language) {
    String text = TEXTS.get(id);
    return text == null ? "" : text;
  }
}
