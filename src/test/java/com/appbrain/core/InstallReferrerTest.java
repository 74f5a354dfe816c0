/*
 * Drives InstallReferrerFetcher against a store package registered in Robolectric's package
 * manager, whose bound service is ReferrerServiceStandIn built with a fixed answer intent. start()
 * clears the fetcher's static singleton so that each call behaves like a fresh process. It drains
 * background work before and after, so that both earlier work and the new fetcher's work finish.
 * The first test checks that an answered referrer reaches both the returned details and the shared
 * preferences, and that a later start reuses the saved value. The second test checks that failed
 * attempts are counted and that at five nothing more is fetched.
 */
package com.appbrain.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import standin.ReferrerServiceStandIn;
import util.AppServices;

/** The install referrer through the real client, from the stand-in of the store's service. */
@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTest {
  private static final String STORE = "com.android.vending";

  /** Starts the fetcher again, as a new process would, and runs its work. */
  private static InstallReferrerFetcher start() throws Exception {
    // Work queued by earlier starts must finish before the singleton is cleared, or it could still
    // touch the old fetcher's state.
    SdkStartTest.drain();
    // Setting the private static field to null makes getInstance build a new fetcher; otherwise
    // the one cached by an earlier call would be returned and no new fetch would run.
    Field instance = InstallReferrerFetcher.class.getDeclaredField("instance");
    instance.setAccessible(true);
    instance.set(null, null);
    InstallReferrerFetcher fetcher =
        InstallReferrerFetcher.getInstance(RuntimeEnvironment.getApplication());
    SdkStartTest.drain();
    return fetcher;
  }

  /** Installs the store, whose referrer service (the stand-in) answers the given referrer. */
  private static void installStore(String referrer) {
    Application app = RuntimeEnvironment.getApplication();
    // The explicit component lets Robolectric match the fetcher's bindService call to the service
    // registered at the end of this method.
    Intent bind = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE")
        .setComponent(new ComponentName(STORE,
            "com.google.android.finsky.externalreferrer.GetInstallReferrerService"));
    PackageInfo store = new PackageInfo();
    store.packageName = STORE;
    store.versionCode = 90000000;
    ShadowPackageManager pm = shadowOf(app.getPackageManager());
    pm.installPackage(store);
    // Without this resolve info the package manager would report no service for the bind action,
    // and the fetcher would see no store.
    ResolveInfo resolved = new ResolveInfo();
    resolved.serviceInfo = new ServiceInfo();
    resolved.serviceInfo.packageName = STORE;
    resolved.serviceInfo.name = bind.getComponent().getClassName();
    pm.addResolveInfoForIntent(bind, resolved);
    // These extras are what the service hands back; the first test expects 111 and 222 to come
    // back as the click and install-begin timestamps.
    Intent answer = new Intent().putExtra("install_referrer", referrer)
        .putExtra("referrer_click_timestamp_seconds", 111L)
        .putExtra("install_begin_timestamp_seconds", 222L);
    // Binding this intent now hands the fetcher the binder from onBind(answer), so every query
    // gets the referrer given here.
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
        Robolectric.setupService(ReferrerServiceStandIn.class).onBind(answer));
  }

  @Test
  public void storesAnswerIsSavedAndReused() throws Exception {
    installStore("utm_source=test");
    InstallReferrerFetcher.InstallReferrerDetails details =
        start().waitForReferrer(5, TimeUnit.SECONDS);
    assertEquals("utm_source=test", details.installReferrer);
    assertEquals(111, details.referrerClickTimestamp);
    assertEquals(222, details.installBeginTimestamp);
    // Besides the returned details, each value is persisted under its own key, and "referrer"
    // shows the value was also passed on.
    SharedPreferences prefs = AppServices.getInstance().getPrefs();
    assertEquals("utm_source=test", prefs.getString("install_referrer", null));
    assertEquals(111, prefs.getInt("referrer_click_timestamp", 0));
    assertEquals(222, prefs.getInt("install_begin_timestamp", 0));
    assertEquals("utm_source=test", prefs.getString("referrer", null)); // ReferrerSink's

    installStore("utm_source=other"); // not asked: the saved referrer is reused
    // The new store answer is ignored because the fetcher takes the stored referrer instead of
    // binding again.
    assertEquals("utm_source=test",
        start().waitForReferrer(5, TimeUnit.SECONDS).installReferrer);
  }

  @Test
  public void withoutTheStoreAttemptsAreCountedUpToFive() throws Exception {
    SharedPreferences prefs = AppServices.getInstance().getPrefs();
    // Draining first keeps start-up work from changing the counter after the baseline below is
    // read.
    SdkStartTest.drain();
    int attempts = prefs.getInt("install_referrer_attempts", 0);
    // No store is installed in this test, so the bind cannot succeed and this start counts one
    // failed attempt.
    InstallReferrerFetcher fetcher = start();
    assertEquals(0, fetcher.latch.getCount()); // waiters are released
    assertNull(fetcher.waitForReferrer(5, TimeUnit.SECONDS));
    assertEquals(attempts + 1, prefs.getInt("install_referrer_attempts", 0));

    // With the counter already at five, the store is installed yet nothing is saved and the
    // counter stays at five rather than reaching six.
    AppServices.commit(prefs.edit().putInt("install_referrer_attempts", 5));
    installStore("utm_source=test");
    assertNull(start().waitForReferrer(5, TimeUnit.SECONDS));
    assertNull(prefs.getString("install_referrer", null)); // no connection was made
    assertEquals(5, prefs.getInt("install_referrer_attempts", 0));
  }
}
