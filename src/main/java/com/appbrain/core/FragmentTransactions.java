package com.appbrain.core;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.net.Uri;

import model.Alert;

/**
 * Opening links and adding fragments on behalf of the SDK's dialogs.
 */
final class FragmentTransactions {
  private FragmentTransactions() {}

  /**
   * Opens a link clicked in one of the SDK's pages: in the app that handles it (market:// and
   * intent: links), else in the app that views it. Whether it opened is logged by StringUtils.
   */
  static boolean openUrl(Activity activity, String url, Alert.ClickSource source) {
    Uri uri = Uri.parse(url);
    return StringUtils.handleAppUri(activity, uri) || StringUtils.handleExternalUri(activity, uri);
  }

  /**
   * Adds a dialog fragment under the tag. State loss is allowed: the dialog is added when its page
   * has loaded, which may be after the activity saved its state.
   */
  static void addFragment(FragmentManager manager, DialogFragment fragment, String tag) {
    manager.beginTransaction().add(fragment, tag).commitAllowingStateLoss();
  }
}
