package com.appbrain.core;

import util.AsyncTaskBase;

/**
 * An AsyncTask which sends app events to the server
 */
final class SendAppEventsTask extends AsyncTaskBase {

  final AppEventSender sender;
  // Delay used for scheduling the next job.
  final long time;
  // Runs once the events have been sent.
  final Runnable onCompleteRunnable;

  /**
   * Creates an AsyncTask which tries to send the queued app events.
   */
  SendAppEventsTask(AppEventSender sender, long time, Runnable onCompleteRunnable) {
    this.sender = sender;
    this.time = time;
    this.onCompleteRunnable = onCompleteRunnable;
  }

  @Override
  protected Object doInBackground() {
    return sender.flush();
  }

  @Override
  protected void onPostExecute(Object result) {
    boolean statsSent = (Boolean) result;
    // The delay is capped only after a failure. For example, an unsent batch with time -1 or
    // 600000 reschedules in 450000 ms (7.5 min), while time 1000 keeps 1000.
    JobSchedulerHelper.schedule(!statsSent && (time < 0 || time > 450000L)
        ? 450000L : time);
    // Once this is complete, launch the onComplete runnable.
    onCompleteRunnable.run();
  }
}
