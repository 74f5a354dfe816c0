package com.appbrain.core;

import android.os.SystemClock;

import java.util.Collections;
import java.util.List;

import messages.AppEvent;
import messages.EventType;
import messages.ServerResponse;
import proto.PrefValue;
import util.AppServices;
import util.Logger;

/**
 * Sends AppEvents to the server, and manages retries if this should fail.
 */
public class AppEventSender {
  private final InstallTracker installTracker = new InstallTracker();
  /**
   * Synchronized wrapper over a preference-backed list, so events queued by enqueue() persist
   * across restarts until sent.
   */
  private final List<PrefValue> pendingEvents = Collections.synchronizedList(
      new PrefLists.ProtoPrefList("SendAppEvents", AppEvent.parser()));

  private static abstract class Holder {
    private static final AppEventSender instance = new AppEventSender();
  }

  public static AppEventSender getInstance() {
    return Holder.instance;
  }

  private AppEventSender() {
  }

  /**
   * Sends the current list of AppEvents to the server. Returns true if all
   * events were sent successfully. Call this method on Background thread only.
   */
  synchronized boolean flush() {
    // Works on a snapshot array so events enqueued meanwhile are kept for a later flush. The array
    // element type must match the stored protos.
    boolean allSent = true;
    for (AppEvent event : pendingEvents.toArray(new AppEvent[0])) {
      ServerResponse resp;
      try {
        resp = RequestManager.getInstance().sendAppEvent(event);
      } catch (Exception e) {
        // Could not connect, try again later.
        return false;
      }
      // An event with a null response stays queued, and the flush then reports failure.
      if (resp == null) {
        Logger.warn("Empty response saving SendAppEvent");
        allSent = false;
      } else {
        pendingEvents.remove(event);
      }
    }
    return allSent;
  }

  /**
   * Adds an app event to the queue.
   */
  final void enqueue(AppEvent.AppEventBuilder event) {
    pendingEvents.add(event.build());
  }

  /**
   * Sends the queued events in the background. Once sending is done, the
   * passed in onCompleteRunnable will be called from within that job.
   */
  public final void scheduleSend(final Runnable onCompleteRunnable) {
    AppServices.getInstance().execute(new Runnable() {
      @Override
      public void run() {
        // The returned value becomes the delay for the next scheduled send.
        long nextCheckDelay = installTracker.checkInstalls();
        SendAppEventsTask task = new SendAppEventsTask(AppEventSender.this, nextCheckDelay,
            onCompleteRunnable);
        task.execute(new Void[0]);
      }
    });
  }

  final void addEvent(String name, EventType type, String statsJson, String data,
      boolean installed) {
    AppEvent.AppEventBuilder eventBuilder = createEvent(name, type, statsJson, data);
    // Both branches enqueue; validate() runs only for the FINAL_CHECK of an installed package.
    if (type == EventType.FINAL_CHECK && installed) {
      eventBuilder.validate();
      enqueue(eventBuilder);
    } else {
      enqueue(eventBuilder);
    }
  }

  final void logCustom(String name, String statsJson, String data) {
    // Custom events are passed to the InstallTracker
    installTracker.recordClick(name, statsJson, data);
    JobSchedulerHelper.schedule(0L);
  }

  final void logInvalidUrl(String url, String statsJson, String campaign) {
    addEvent(url, EventType.INVALID_URL, statsJson, campaign, false);
    // Try to send immediately in the background.
    JobSchedulerHelper.schedule(0L);
  }

  final void logValidUrl(String urlOrCustomData, String statsJson, String extra) {
    addEvent(urlOrCustomData, EventType.VALID_URL, statsJson, extra, false);
    // See comment in logInvalidUrl.
    JobSchedulerHelper.schedule(0L);
  }

  static AppEvent.AppEventBuilder createEvent(String name, EventType type,
      String statsJson, String extra) {
    AppEvent.AppEventBuilder eventBuilder = AppEvent.newBuilder();
    eventBuilder.setName(name);
    eventBuilder.setType(type);
    eventBuilder.setElapsedTime(SystemClock.elapsedRealtime());
    eventBuilder.setTime(System.currentTimeMillis());
    eventBuilder.setData(statsJson);
    eventBuilder.setExtra(extra);
    return eventBuilder;
  }
}
