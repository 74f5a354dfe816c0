/*
 * Opens ScreenHostActivity with an intent that carries a listener id and, optionally, wrapped
 * interstitial options, then follows the offerwall it shows. start() sets the activity up, then
 * waits for the SDK's executor and idles the main looper, because the page URL is built in the
 * background and loaded on the main thread. The first test decodes the loaded URL's data
 * parameter, then drives back navigation and the page's adApi bridge. It checks the order of
 * callbacks recorded in events. The other two tests check that missing options and an offline load
 * error each finish the activity.
 */
package com.appbrain.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.appbrain.ScreenHostActivity;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import api.AdCallback;
import api.InterstitialOptions;
import model.InterstitialEventType;
import model.OfferwallParams;
import payload.Payload;
import util.AppServices;

/** The offerwall in the SDK's screen host activity, with a registered AdCallback. */
@RunWith(RobolectricTestRunner.class)
public class OfferwallScreenTest {
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Callback names in the order they arrive, filled by the AdCallback from register().
   */
  private final List<String> events = new ArrayList<>();

  @Test
  public void loadsOfferwallGoesBackClicksAndCloses() throws Exception {
    ActivityController<ScreenHostActivity> controller = start(true, register());
    ScreenHostActivity host = controller.get();
    WebView web = find(host.findViewById(android.R.id.content), WebView.class);
    String url = shadowOf(web).getLastLoadedUrl();
    // The data parameter is URL-safe Base64 of a gzip stream holding a Payload. Decoding in that
    // order gives path "ow" and OfferwallParams carrying the "ad1" id set in start().
    assertTrue(url, url.startsWith(Endpoints.OFFERWALL_URL + "?data="));
    List<String> data = Uri.parse(url).getQueryParameters("data");
    assertEquals(1, data.size());
    byte[] zipped = Base64.decode(data.get(0), Base64.URL_SAFE);
    Payload payload = Payload.parseFrom(
        new GZIPInputStream(new ByteArrayInputStream(zipped)).readAllBytes());
    assertEquals("ow", payload.getPath());
    assertEquals("ad1", OfferwallParams.parseFrom(payload.getBody()).getAdOptions());
    // Until the page has loaded, a TextView shows the loading text.
    assertEquals("Loading...", find(host.findViewById(android.R.id.content), TextView.class)
        .getText().toString());

    // When the WebView can go back, a back press navigates the page back once and leaves the
    // activity open.
    shadowOf(web).setCanGoBack(true);
    host.onBackPressed();
    assertEquals(1, shadowOf(web).getGoBackInvocations());
    assertFalse(host.isFinishing());

    // Two clicks on the same package yield a single "clicked" callback, and close() finishes the
    // activity and reports a dismiss with clicked true.
    JsBridge adApi = (JsBridge) shadowOf(web).getJavascriptInterface("adApi");
    adApi.adClicked("com.example.game", "{}", "as=1");
    adApi.adClicked("com.example.game", "{}", "as=1");
    // Runs whatever the bridge calls posted to the main thread before the next step.
    idleMain();
    adApi.close();
    idleMain();
    assertTrue(host.isFinishing());
    controller.pause().stop().destroy();
    assertEquals(Arrays.asList("created", "clicked", "dismissed:true"), events);
  }

  @Test
  public void withoutOptionsCreationFails() throws Exception {
    // Without the intlop extra the activity reports onError and finishes, with no created callback
    // before it.
    ActivityController<ScreenHostActivity> controller = start(false, register());
    assertEquals(Arrays.asList("error"), events);
    assertTrue(controller.get().isFinishing());
  }

  @Test
  public void offlineLoadErrorShowsToastAndCloses() throws Exception {
    // The listener id here is -1, so only the toast and the finishing are checked, not callbacks.
    ScreenHostActivity host = start(true, -1).get();
    WebView web = find(host.findViewById(android.R.id.content), WebView.class);
    // With no active network, load error -2 leads to the not-connected toast.
    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
        .setActiveNetworkInfo(null);
    shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "http://x/");
    assertEquals("You are not connected to the internet", ShadowToast.getTextOfLatestToast());
    assertTrue(host.isFinishing());
  }

  private ActivityController<ScreenHostActivity> start(boolean withOptions, int aid)
      throws Exception {
    // src carries the numeric value of USER_COMEBACK_INTERSTITIAL_EVENT, and aid the id returned
    // by register().
    Intent intent = new Intent(app, ScreenHostActivity.class).putExtra("aid", aid)
        .putExtra("src", InterstitialEventType.USER_COMEBACK_INTERSTITIAL_EVENT.getNumber());
    if (withOptions) {
      intent.putExtra("intlop",
          new InterstitialAdWrapper(new InterstitialOptions().setAdId("ad1")));
    }
    ActivityController<ScreenHostActivity> controller =
        Robolectric.buildActivity(ScreenHostActivity.class, intent).setup();
    // The URL is built on the SDK's executor, then loaded on the main thread.
    CountDownLatch latch = new CountDownLatch(1);
    // The latch counts down only when the executor reaches this task, which lets the URL-building
    // task queued earlier run first if tasks run in order; the main looper is then idled so the
    // posted load happens.
    AppServices.getInstance().execute(latch::countDown);
    assertTrue(latch.await(10, TimeUnit.SECONDS));
    idleMain();
    return controller;
  }

  /**
   * Registers a callback that records each event by name, and returns the id that start() puts in
   * the intent as aid.
   */
  private int register() {
    return ListenerRegistry.register(new AdCallback() {
      @Override public void onCreated() {
        events.add("created");
      }

      @Override public void onDismissed(boolean clicked) {
        events.add("dismissed:" + clicked);
      }

      @Override public void onError(AdErrorCode code) {
        events.add("error");
      }

      @Override public void onAdClicked() {
        events.add("clicked");
      }
    });
  }

  /**
   * Runs every task queued on the main looper so far.
   */
  private static void idleMain() {
    new Handler(Looper.getMainLooper()).post(() -> { });
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Depth-first search from view for the first instance of type, checking the view itself and then
   * its children in index order; returns null when nothing matches.
   */
  private static <T extends View> T find(View view, Class<T> type) {
    if (type.isInstance(view)) {
      return type.cast(view);
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        T found = find(group.getChildAt(i), type);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
