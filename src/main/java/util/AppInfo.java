package util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Locale;

import common.AppContextProvider;

/**
 * Facts about the app the SDK runs in.
 */
public final class AppInfo {
  private static final AppInfo instance = new AppInfo();

  private AppInfo() {
  }

  public static AppInfo get() {
    return instance;
  }

  public String getPackageName() {
    return AppContextProvider.getContext().getPackageName();
  }

  /** The app's version code, 0 when it can't be read. */
  @SuppressWarnings("deprecation")
  public int getVersionCode() {
    Context context = AppContextProvider.getContext();
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      return 0;
    }
  }

  public String getLanguage() {
    return Locale.getDefault().getLanguage();
  }
}
