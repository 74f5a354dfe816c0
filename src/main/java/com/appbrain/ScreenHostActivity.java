package com.appbrain;

import android.app.Activity;
import android.os.Bundle;

import com.appbrain.core.AppBrainScreen;

/**
 * The SDK's activity that shows a screen (the offerwall). Its intent's extras are the screen's
 * arguments; it drives the screen's controller from its own lifecycle.
 */
public class ScreenHostActivity extends Activity implements AppBrainScreen.ScreenHost {
  private final AppBrainScreen.ScreenController controller =
      new AppBrainScreen.ScreenController();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(controller.createView(this, savedInstanceState));
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    controller.saveState(outState);
  }

  @Override
  protected void onResume() {
    super.onResume();
    controller.resume();
  }

  @Override
  protected void onPause() {
    controller.pause();
    super.onPause();
  }

  @Override
  protected void onStop() {
    controller.stop();
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    controller.destroy();
    super.onDestroy();
  }

  @Override
  public void onBackPressed() {
    // The screen handles Back first (the offerwall goes back in its page history).
    if (!controller.onBackPressed()) {
      super.onBackPressed();
    }
  }

  @Override
  public Activity getActivity() {
    return this;
  }

  @Override
  public Bundle getArguments() {
    Bundle extras = getIntent().getExtras();
    return extras != null ? extras : new Bundle();
  }

  /** This host always shows a real screen. */
  @Override
  public boolean isPlaceholder() {
    return false;
  }

  /** A full-screen activity is ready for its screen from the start. */
  @Override
  public boolean isReady() {
    return true;
  }

  @Override
  public boolean isClosed() {
    return isFinishing() || isDestroyed();
  }

  @Override
  public void close() {
    finish();
  }
}
