package com.appbrain.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import common.AppContextProvider;

/**
 * Activity, window and view helpers for the SDK's screens.
 */
final class ActivityUtils {
  private ActivityUtils() {}

  /**
   * Whether the activity was started as the app's launch activity: its intent is MAIN with
   * category LAUNCHER.
   */
  static boolean isLaunchActivity(Activity activity) {
    Intent intent = activity.getIntent();
    return intent != null && Intent.ACTION_MAIN.equals(intent.getAction())
        && intent.hasCategory(Intent.CATEGORY_LAUNCHER);
  }

  /**
   * Lets a dialog fill the window over a transparent background, so its page draws its own frame.
   */
  static void configureDialogWindow(Dialog dialog) {
    Window window = dialog.getWindow();
    if (window != null) {
      window.setBackgroundDrawable(new ColorDrawable(0));
      window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
  }

  /**
   * Creates the screen for a host: the offerwall is the only screen.
   */
  static AppBrainScreen createScreen(AppBrainScreen.ScreenHost host) {
    return new OfferwallFragment(host);
  }

  /**
   * The context a screen builds its views with: the host activity itself.
   */
  static Context getScreenContext(Activity activity) {
    return activity;
  }

  /**
   * Wraps a view in a FrameLayout that fills its parent, so padding can be set around it.
   */
  static View wrapView(View view) {
    FrameLayout frame = new FrameLayout(view.getContext());
    frame.addView(view, new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,
        Gravity.CENTER));
    return frame;
  }

  /**
   * Puts the overlay, at its own size and centred, over the content, which fills the layout.
   */
  static View wrapWithOverlay(View content, View overlay) {
    FrameLayout frame = new FrameLayout(content.getContext());
    frame.addView(content, new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    frame.addView(overlay, new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
        Gravity.CENTER));
    return frame;
  }

  /**
   * Whether the device has a connected network.
   */
  static boolean isOnline() {
    ConnectivityManager cm = (ConnectivityManager) AppContextProvider.getContext()
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    if (cm == null) {
      return false;
    }
    NetworkInfo info = cm.getActiveNetworkInfo();
    return info != null && info.isConnected();
  }
}
