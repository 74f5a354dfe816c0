package com.appbrain.core;

import messages.AppEvent;
import messages.EventType;
import proto.ErrorCode;

/**
 * The SDK's own errors, queued as ERROR events with the other app events.
 */
final class AdEvents {
  private static final AdEvents instance = new AdEvents();

  private AdEvents() {
  }

  static AdEvents getInstance() {
    return instance;
  }

  /** An ERROR event named by the code. */
  static AppEvent.AppEventBuilder create(ErrorCode code) {
    return AppEventSender.createEvent(code.name(), EventType.ERROR, null, null);
  }

  /** Queues the event; with sendNow a send is scheduled at once, else it goes with the next. */
  void log(AppEvent.AppEventBuilder event, boolean sendNow) {
    AppEventSender.getInstance().enqueue(event);
    if (sendNow) {
      JobSchedulerHelper.schedule(0L);
    }
  }
}
