package util;

import android.content.pm.PackageManager;

import common.AppContextProvider;

/**
 * Which packages are installed, and which installed packages are marked ready.
 */
public final class InstallStore {
  private InstallStore() {
  }

  /** The first install time of the package, or null when it is not installed. */
  public static Long getTimestamp(String packageName) {
    try {
      return getPackageManager().getPackageInfo(packageName, 0).firstInstallTime;
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
  }

  /** Marks the package ready, under "ready_" + the package name in the SDK's preferences. */
  public static void markReady(String packageName) {
    AppServices.commit(AppServices.getInstance().getPrefs().edit()
        .putBoolean("ready_" + packageName, true));
  }

  public static PackageManager getPackageManager() {
    return AppContextProvider.getContext().getPackageManager();
  }
}
