/*
 * Tests run in name order, so the first one sees the alert with id 7 that the server started in
 * startServerWithAlert gives back to the app's start. That test then stops the server, so the
 * second test's start gets no alert. Both tests read AlertManager's private static activeDialogs
 * set, and each entry's webView field, through reflection. They call the page-load callback by
 * hand, and they idle the main looper so the work posted there runs before each assertion.
 */
package com.appbrain.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.torlenex.android.biblehoroscopes.Start;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Set;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import model.Alert;
import standin.AdServerStandIn;
import util.AppServices;

/** Alerts shown by AlertManager in a web dialog over an activity; the server's comes first. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AlertDialogTest {
  /**
   * The fragment tag under which the shown alert's DialogFragment is looked up in the activity's
   * fragment manager.
   */
  private static final String TAG = "appbrain.internal.AppAlertWebViewManager";
  private static AdServerStandIn server;
  /**
   * Counted by CountingHandler.onAlertResult; it is an instance field, so it starts at 0 in each
   * test.
   */
  private int results;

  @Before
  public void clearDialogs() throws Exception {
    // activeDialogs is static and outlives each test, so it is emptied before each one.
    loading().clear();
  }

  /** Before the app's start, the stand-in server is up and answers the update with an alert. */
  @BeforeClass
  public static void startServerWithAlert() throws Exception {
    // Port 0 lets the server take a free port, read back with getPort. In the URL of alert 7, the
    // p, v and o values are expected to be filled in when the alert loads, and x is expected to
    // stay as it is.
    server = new AdServerStandIn(0, Collections.emptyMap(), Alert.newBuilder().setId(7)
        .setUrl("http://localhost/alert?p=appbrain-app-package&v=appbrain-os-version"
            + "&o=appbrain-screen-orientation&x=1").build());
    server.start();
    System.setProperty("appbrain.server", "http://127.0.0.1:" + server.getPort());
  }

  @Test
  public void alertFromServerLoadsFilledUrlOverLauncherOnceAndIsAnswered() throws Exception {
    SdkStartTest.drain(); // the app's start has fetched the update
    server.stop(); // so the next test's app start gets no alert
    Application app = RuntimeEnvironment.getApplication();
    // The launch intent for the app's own package resolves to Start. setup takes that activity
    // through create, start and resume, so the pending alert can show over it.
    ActivityController<Start> launcher = Robolectric.buildActivity(Start.class,
        app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
    Activity activity = launcher.get();
    idleMain();
    WebView web = loadingWebView();
    String url = shadowOf(web).getLastLoadedUrl();
    // Traced: p becomes the package name, v becomes Build.VERSION.SDK_INT, o becomes "portrait",
    // and x=1 is left unchanged.
    assertEquals("http://localhost/alert?p=" + activity.getPackageName() + "&v="
        + Build.VERSION.SDK_INT + "&o=portrait&x=1", url);

    // A second alert over the same activity waits while the first is up.
    AlertManager.showWhenIdle(activity, Alert.newBuilder().setId(8).setHtml("x").build(),
        new CountingHandler());
    idleMain();
    // Only alert 7 is in activeDialogs; alert 8 has not begun loading.
    assertEquals(1, loading().size());

    Dialog dialog = finishLoading(activity, web, url);
    assertTrue(dialog.isShowing());
    dialog.cancel();
    idleMain();
    assertFalse(dialog.isShowing());
    // The default passed here is true, so reading false proves that cancelling wrote a false
    // result under "alert_result_7".
    assertFalse(AppServices.getInstance().getPrefs().getBoolean("alert_result_7", true));
    launcher.pause().resume();
    idleMain();
    // Even after the launcher is paused and resumed, the waiting alert 8 is not loading.
    assertTrue(loading().isEmpty());
  }

  @Test
  public void htmlAlertLoadsDataAndEmptyAlertNeverShows() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    CountingHandler handler = new CountingHandler();
    // Alert 1 has neither a URL nor HTML, so nothing loads and no fragment is added under TAG.
    AlertManager.showWhenIdle(activity, Alert.newBuilder().setId(1).build(), handler);
    idleMain();
    assertTrue(loading().isEmpty());
    assertNull(activity.getFragmentManager().findFragmentByTag(TAG));

    AlertManager.showWhenIdle(activity,
        Alert.newBuilder().setId(2).setHtml("<p>Hi</p>").build(), handler);
    idleMain();
    WebView web = loadingWebView();
    // An HTML alert is loaded as data rather than as a URL, which the shadow records as
    // getLastLoadData().data.
    assertEquals("<p>Hi</p>", shadowOf(web).getLastLoadData().data);
    Dialog dialog = finishLoading(activity, web, "about:blank");
    dialog.cancel();
    // A second cancel of the same dialog still leaves results at 1, so the handler hears only one
    // result for this alert.
    dialog.cancel();
    idleMain();
    assertEquals(1, results);
  }

  private final class CountingHandler extends AlertManager.AlertHandler {
    CountingHandler() {
      super("test");
    }

    @Override
    protected void onAlertResult(Alert alert, boolean isDirect) {
      results++;
    }

    @Override
    protected boolean canShow(Alert alert) {
      // Returning true means the handler's own check never holds an alert back in these tests.
      return true;
    }
  }

  /** Reports the page as loaded; the dialog is then shown in its fragment. */
  private static Dialog finishLoading(Activity activity, WebView web, String url) {
    // Robolectric loads no pages, so the WebViewClient's onPageFinished is called by hand to end
    // the load.
    shadowOf(web).getWebViewClient().onPageFinished(web, url);
    idleMain();
    // The looper is idled first so the fragment's show has run and getDialog returns the dialog.
    return ((DialogFragment) activity.getFragmentManager().findFragmentByTag(TAG)).getDialog();
  }

  @SuppressWarnings("unchecked")
  private static Set<Object> loading() throws Exception {
    // The field name must match AlertManager's private static field; get(null) works only because
    // the field is static.
    Field field = AlertManager.class.getDeclaredField("activeDialogs");
    field.setAccessible(true);
    return (Set<Object>) field.get(null);
  }

  private static WebView loadingWebView() throws Exception {
    // Takes the first entry in iteration order, which is the loading alert when only one is in the
    // set.
    Object dialog = loading().iterator().next();
    Field field = dialog.getClass().getDeclaredField("webView");
    field.setAccessible(true);
    return (WebView) field.get(dialog);
  }

  private static void idleMain() {
    new Handler(Looper.getMainLooper()).post(() -> { });
    shadowOf(Looper.getMainLooper()).idle();
  }
}
