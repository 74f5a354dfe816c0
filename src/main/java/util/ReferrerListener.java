package util;

import com.appbrain.core.AppBrainScreen;

/**
 * Hears of the install referrer and of created screens; both methods do nothing unless
 * overridden.
 */
public interface ReferrerListener {
  default void onReferrerReceived(String referrer) {
  }

  default void onScreenCreated(AppBrainScreen screen) {
  }
}
