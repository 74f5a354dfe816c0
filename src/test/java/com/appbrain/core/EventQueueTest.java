/*
 * Checks that queued app events are kept in the preferences list "SendAppEvents" until a send
 * reaches the server, and how a failed send is rescheduled. startServer drains the background
 * thread, stops any earlier server, builds the settings map from key and value pairs, and starts a
 * server on a free port. queue reads the stored events back, types maps events to their types, and
 * jobs lists the pending jobs that belong to AppBrainJobService.
 */
package com.appbrain.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;

import com.appbrain.AppBrainJobService;
import com.appbrain.AppBrainService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import messages.AppEvent;
import messages.EventType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import proto.ErrorCode;
import proto.PrefValue;
import standin.AdServerStandIn;

/** Queued events persist, and the scheduled services send them to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class EventQueueTest {
  /**
   * Static and package-visible, so ConfigUpdateTest uses and stops the same server after calling
   * startServer.
   */
  static AdServerStandIn server;

  /**
   * Once the jobs already handed in are done, starts the stand-in server on a free port with the
   * settings (key, value, ...) and points the SDK at it.
   */
  static AdServerStandIn startServer(String... settings) throws Exception {
    // Draining first lets the jobs already handed in finish against the old server before it is
    // stopped.
    SdkStartTest.drain();
    if (server != null) {
      server.stop();
    }
    Map<String, String> map = new HashMap<>();
    // Reads settings in pairs. For example, ("ophs", "35", "asmind", "5") gives {ophs=35,
    // asmind=5}, and an odd count throws on settings[i + 1].
    for (int i = 0; i < settings.length; i += 2) {
      map.put(settings[i], settings[i + 1]);
    }
    server = new AdServerStandIn(0, map, null);
    server.start();
    System.setProperty("appbrain.server", "http://127.0.0.1:" + server.getPort());
    return server;
  }

  /** The queued events, as a new list reads them from the preferences. */
  static List<PrefValue> queue() {
    // The events are copied into an ArrayList, so the result can be compared and kept after the
    // stored list changes.
    return new ArrayList<>(new PrefLists.ProtoPrefList("SendAppEvents", AppEvent.parser()));
  }

  static List<EventType> types(List<? extends PrefValue> events) {
    List<EventType> types = new ArrayList<>();
    for (PrefValue event : events) {
      // The cast holds because the list was read with AppEvent.parser().
      types.add(((AppEvent) event).getType());
    }
    return types;
  }

  /** The pending jobs of AppBrainJobService. */
  static List<JobInfo> jobs() {
    List<JobInfo> jobs = new ArrayList<>();
    for (JobInfo job : RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class)
        .getAllPendingJobs()) {
      // Other services' pending jobs are left out, so a count of 1 means exactly one
      // AppBrainJobService job.
      if (job.getService().getClassName().equals(AppBrainJobService.class.getName())) {
        jobs.add(job);
      }
    }
    return jobs;
  }

  @Test
  public void eventsStayQueuedUntilTheServerAcknowledgesThem() throws Exception {
    AppEventSender sender = AppEventSender.getInstance();
    startServer();
    assertTrue(sender.flush()); // empties what earlier tests left in the shared queue
    server.stop();
    sender.logValidUrl("https://example.com/ok", "st", "x");
    sender.logInvalidUrl("https://example.com/bad", "st", "camp");
    sender.logCustom("com.example.clicked", "st", "p=1");
    AdEvents.getInstance().log(AdEvents.create(ErrorCode.REFERRER_DEP_NOT_PRESENT), false);
    List<EventType> expected = Arrays.asList(
        EventType.VALID_URL, EventType.INVALID_URL, EventType.CLICK, EventType.ERROR);
    assertEquals(expected, types(queue()));

    AppBrainJobService job = Robolectric.setupService(AppBrainJobService.class);
    // onStartJob returns true while the send runs on the background thread; the job is finished
    // only after the drain.
    assertTrue(job.onStartJob(null));
    SdkStartTest.drain();
    assertTrue(shadowOf(job).getIsJobFinished());
    assertEquals(expected, types(queue())); // the server is down
    // The failed send leaves all four events queued and exactly one job pending for a later try.
    assertEquals(1, jobs().size());

    startServer();
    job.onStartJob(null);
    SdkStartTest.drain();
    assertEquals(expected, types(server.getEvents()));
    // The first event's name is its URL, which shows the queue order is kept on the way to the
    // server.
    assertEquals("https://example.com/ok", server.getEvents().get(0).getName());
    assertTrue(queue().isEmpty());

    // The alarm's service sends too, and stops itself.
    sender.logValidUrl("https://example.com/2", "st", "x");
    AppBrainService service = Robolectric.buildService(AppBrainService.class).create()
        .startCommand(0, 7).get();
    SdkStartTest.drain();
    // Four events from before plus the one logged just now gives 5.
    assertEquals(5, server.getEvents().size());
    assertEquals(7, shadowOf(service).getStopSelfId());
    server.stop();
  }

  @Test
  public void failedSendIsRescheduledWithinTheCap() throws Exception {
    AppEventSender sender = AppEventSender.getInstance();
    startServer().stop();
    sender.logValidUrl("https://example.com/ok", "st", "x");
    // Each pair holds the delay given to the task and the job latency expected afterwards: -1
    // gives 450000, 600000 is capped to 450000, and 1000 is kept as 1000.
    long[][] delays = {{-1, 450000}, {600000, 450000}, {1000, 1000}};
    for (long[] delay : delays) {
      // The server was stopped, so each send fails and the task reschedules the job with the given
      // delay.
      new SendAppEventsTask(sender, delay[0], () -> { }).execute();
      SdkStartTest.drain();
      assertEquals(delay[1], jobs().get(0).getMinLatencyMillis());
    }
    startServer();
    // With the server back up, the flush sends the leftover event, so later tests start with an
    // empty shared queue.
    assertTrue(sender.flush());
    server.stop();
  }
}
