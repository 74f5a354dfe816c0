package com.appbrain;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.appbrain.core.AppEventSender;

/**
 * The JobScheduler's send job (JobSchedulerHelper): sends the queued events; the send schedules
 * the next run itself, then the job is finished.
 */
public class AppBrainJobService extends JobService {

  @Override
  public boolean onStartJob(final JobParameters params) {
    AppEventSender.getInstance().scheduleSend(() -> jobFinished(params, false));
    return true;
  }

  @Override
  public boolean onStopJob(JobParameters params) {
    // The send runs to its end anyway and schedules the next run.
    return false;
  }
}
