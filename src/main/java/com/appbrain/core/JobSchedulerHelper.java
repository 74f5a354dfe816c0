/*
 * Schedules a one-shot run of the service, through AlarmManager below API 24 or when the config
 * value "forcealm" is 1, and through JobScheduler otherwise. Both paths first cancel what is
 * already pending, and a negative interval only cancels. On the JobScheduler path, a failed
 * schedule is retried with looser settings: first without persistence, then with an interval of 0
 * raised to 1 ms or one above a week cut to a week. Only the last failure is logged.
 * scheduleOnWorker asks for an immediate run on a worker thread.
 */
package com.appbrain.core;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.appbrain.AppBrainJobService;
import com.appbrain.AppBrainService;

import java.util.List;

import common.AppContextProvider;
import util.AppServices;
import util.InstallStore;
import util.Logger;

/**
 * Helps to start an AppBrainService with different mechanisms, depending on
 * whether JobScheduler is available.
 */
public abstract class JobSchedulerHelper {
    // Job id used when the settings don't provide one.
    private static final int defaultJobId = 1205629301;

    /**
     * Schedule either via Alarm or via JobScheduler, depending on the device
     * version.
     *
     * @param intervalMs Desired interval, or less than 0 if the job should be
     *            canceled.
     */
    public static void schedule(long intervalMs) {
        if (shouldUseAlarm()) {
            scheduleAlarm(intervalMs);
        } else {
            scheduleJob(intervalMs);
        }
    }

    /**
     * Cancels the intent, if it exists. Does not throw even if there's an
     * exception.
     */
    public static void cancelIntent(Intent intent) {
        try {
            // The cancel only hits an alarm whose PendingIntent matches this one, that is, request
            // code 0 and an equal intent, as scheduleAlarm builds.
            PendingIntent pi = PendingIntent.getService(AppContextProvider.getContext(), 0, intent,
                    PendingIntent.FLAG_IMMUTABLE);
            ((AlarmManager) AppContextProvider.getContext().getSystemService(Context.ALARM_SERVICE))
                    .cancel(pi);
        } catch (Exception e) {
            Logger.warn("Exception cancelling intent " + intent + " " + e);
        }
    }

    private static void scheduleAlarm(long intervalMs) {
        Context context = AppContextProvider.getContext();
        // Request code and intent are the same on every call, so the cancel below removes the
        // alarm from any earlier call and at most one stays pending.
        PendingIntent pi = PendingIntent.getService(context, 0, new Intent(context,
                AppBrainService.class), PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pi);
        // An interval of 0 fires as soon as possible; ELAPSED_REALTIME alarms do not wake the
        // device, so the alarm may be delivered later.
        if (intervalMs >= 0) {
            alarm.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime()
                    + intervalMs, pi);
        }
    }

    private static void scheduleJob(long desiredIntervalMs) {
        final Context context = AppContextProvider.getContext();
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<JobInfo> allPendingJobs = scheduler.getAllPendingJobs();
        // Every pending job for AppBrainJobService is cancelled whatever its id, so a job
        // scheduled under an id from older settings is removed too.
        for (JobInfo jobInfo : allPendingJobs) {
            if (TextUtils.equals(jobInfo.getService().getClassName(),
                    AppBrainJobService.class.getName())) {
                scheduler.cancel(jobInfo.getId());
            }
        }
        if (desiredIntervalMs < 0) {
            return;
        }

        // JobScheduler rejects persisted jobs unless RECEIVE_BOOT_COMPLETED is granted, so
        // persistence is asked for only when it is.
        boolean hasPersistPermission = InstallStore.getPackageManager().checkPermission(
                Manifest.permission.RECEIVE_BOOT_COMPLETED, context.getPackageName())
                == PackageManager.PERMISSION_GRANTED;
        Exception e = tryScheduleJob(scheduler, desiredIntervalMs, hasPersistPermission);
        if (e == null) {
            return;
        }
        if (hasPersistPermission) {
            // Retry without persistence.
            e = tryScheduleJob(scheduler, desiredIntervalMs, false);
            if (e == null) {
                return;
            }
        }
        // Clamping is tried only for out-of-range intervals: 0 becomes 1 ms and ten days becomes
        // WEEK_IN_MILLIS (604800000 ms). Any other interval that failed both earlier attempts goes
        // straight to the error log.
        if (desiredIntervalMs == 0 || desiredIntervalMs > DateUtils.WEEK_IN_MILLIS) {
            // Try to retry with the minimum interval or a maximum of one week.
            if (desiredIntervalMs == 0) {
                desiredIntervalMs = 1;
            } else if (desiredIntervalMs > DateUtils.WEEK_IN_MILLIS) {
                desiredIntervalMs = DateUtils.WEEK_IN_MILLIS;
            }
            e = tryScheduleJob(scheduler, desiredIntervalMs, hasPersistPermission);
            if (e == null) {
                Logger.warn("Scheduling job succeeded, but interval had to be changed to "
                        + desiredIntervalMs);
                return;
            }
            if (hasPersistPermission) {
                // Retry without persistence.
                e = tryScheduleJob(scheduler, desiredIntervalMs, false);
                if (e == null) {
                    Logger.warn("Scheduling job succeeded, but interval had to be changed to "
                            + desiredIntervalMs);
                    return;
                }
            }
        }

        // Log the last exception.
        Logger.error("scheduleJob", e);
    }

    /**
     * JobScheduler is used from API 24 on.
     */
    private static boolean shouldUseAlarm() {
        // Check the force alm setting, or whether the JobScheduler is
        // supported.
        return Build.VERSION.SDK_INT < 24 || Config.Holder.instance.getValue("forcealm", 0) == 1;
    }

    /**
     * Returns null if the job was scheduled correctly or the failure exception
     * otherwise.
     */
    private static Exception tryScheduleJob(JobScheduler scheduler, long intervalMs,
            boolean persisted) {
        Context context = AppContextProvider.getContext();
        try {
            // A null or zero job id in the settings falls back to the default id.
            Integer configId = Settings.getInstance().getJobId();
            JobInfo.Builder builder = new JobInfo.Builder(
                    configId != null && configId != 0 ? configId
                            : defaultJobId,
                    new ComponentName(context,
                            AppBrainJobService.class));
            builder.setPersisted(persisted);
            builder.setMinimumLatency(intervalMs);
            // The deadline allows 10% slack plus one second: an interval of 60000 ms gives 67000
            // ms, and 1 ms gives 1001 ms after the cast.
            builder.setOverrideDeadline((long) (intervalMs * 1.1 + 1000));
            int result = scheduler.schedule(builder.build());
            // A non-success result becomes an exception so the caller treats it like any thrown
            // failure.
            if (result != JobScheduler.RESULT_SUCCESS) {
                throw new IllegalStateException("JobScheduler failed: " + result);
            }
            return null;
        } catch (Exception e) {
            // The failure is returned, not thrown, so scheduleJob can go on to the next, looser
            // attempt.
            return e;
        }
    }

    /**
     * On a worker thread, schedules the service again unless a job for it is
     * already pending.
     */
    static void scheduleOnWorker() {
        AppServices.getInstance().execute(new Runnable() {
            public void run() {
                // Alarms cannot be queried here, so this path always replaces any pending alarm
                // with an immediate one.
                if (JobSchedulerHelper.shouldUseAlarm()) {
                    JobSchedulerHelper.scheduleAlarm(0);
                } else {
                    JobScheduler scheduler =
                            (JobScheduler) AppContextProvider.getContext()
                                    .getSystemService(Context.JOB_SCHEDULER_SERVICE);
                    List<JobInfo> allPendingJobs = scheduler.getAllPendingJobs();

                    boolean hasService = false;
                    for (JobInfo jobInfo : allPendingJobs) {
                        if (TextUtils.equals(jobInfo.getService().getClassName(),
                                AppBrainJobService.class.getName())) {
                            hasService = true;
                            break;
                        }
                    }

                    // Only when no job for the service is pending is a new one scheduled; an
                    // existing job keeps its own interval.
                    if (!hasService) {
                        JobSchedulerHelper.scheduleJob(0);
                    }
                }
            }
        });
    }
}
