package com.appbrain.core;

import util.AsyncTaskBase;

/**
 * An AsyncTask which sends app events to the server
 */
final class SendAppEventsTask extends AsyncTaskBase {

  final AppEventSender sender;
  // Delay used for scheduling the next job.
  final long nextDelay;
  // Runs once the events have been sent.
  final Runnable onCompleteRunnable;

  /**
   * Creates an AsyncTask which tries to send the queued app events.
   */
  SendAppEventsTask(AppEventSender sender, long nextDelay, Runnable onCompleteRunnable) {
    this.sender = sender;
    this.nextDelay = nextDelay;
    this.onCompleteRunnable = onCompleteRunnable;
  }

  @Override
  protected Object doInBackground() {
    return sender.flush();
  }

  @Override
  protected void onPostExecute(Object result) {
    boolean allSent = (Boolean) result;
    // The delay is capped only after a failure. For example, an unsent batch with nextDelay -1 or
    // 600000 reschedules in 450000 ms (7.5 min), while nextDelay 1000 keeps 1000.
    JobSchedulerHelper.schedule(!allSent && (nextDelay < 0 || nextDelay > 450000L)
        ? 450000L : nextDelay);
    // Once this is complete, launch the onComplete runnable.
    onCompleteRunnable.run();
  }
}
