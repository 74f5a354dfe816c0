package base;

import android.app.Application;

import com.appbrain.core.Sdk;

/**
 * The app's start-up work: starts the SDK.
 */
public class BaseApplication extends Application {
  @Override
  public void onCreate() {
    super.onCreate();
    Sdk.getInstance().start(this);
  }
}
