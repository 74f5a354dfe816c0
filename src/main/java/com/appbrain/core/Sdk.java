package com.appbrain.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import common.AppContextProvider;

/**
 * The SDK's start and its running state.
 */
public final class Sdk {
  private static final Sdk instance = new Sdk();

  private volatile SessionTracker sessionTracker = new SessionTracker();
  private volatile boolean enabled;
  private Application startedApp;

  private Sdk() {
  }

  public static Sdk getInstance() {
    return instance;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public SessionTracker getSessionTracker() {
    return sessionTracker;
  }

  /**
   * Starts the SDK for the app: every activity's life cycle reaches the trackers, the send job is
   * scheduled, the install referrer is fetched and the settings are refreshed. A second call for
   * the same app does nothing; another app gets trackers of its own.
   */
  public synchronized void start(Application app) {
    if (startedApp == app) {
      return;
    }
    final SessionTracker sessionTracker = new SessionTracker();
    final ActivityComebackTracker comebackTracker = new ActivityComebackTracker();
    this.sessionTracker = sessionTracker;
    startedApp = app;
    AppContextProvider.setContext(app);
    enabled = true;
    sessionTracker.setEnabled(true);
    app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
      @Override
      public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        comebackTracker.onCreated(activity, savedInstanceState);
      }

      @Override
      public void onActivityStarted(Activity activity) {
      }

      @Override
      public void onActivityResumed(Activity activity) {
        sessionTracker.onResume(activity);
        comebackTracker.onResumed(activity);
        SdkAlerts.onActivityResumed(activity);
      }

      @Override
      public void onActivityPaused(Activity activity) {
        sessionTracker.onPause(activity);
        comebackTracker.onPaused(activity);
      }

      @Override
      public void onActivityStopped(Activity activity) {
      }

      @Override
      public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
      }

      @Override
      public void onActivityDestroyed(Activity activity) {
      }
    });
    JobSchedulerHelper.scheduleOnWorker();
    InstallReferrerFetcher.getInstance(app);
    Config.Holder.instance.refresh();
  }
}
