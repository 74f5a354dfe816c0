/*
 * Exercises JobSchedulerHelper's scheduling of the send job, reading pending jobs through
 * EventQueueTest.jobs(). It changes the permissions the app requests by editing its own package
 * info through the package manager shadow. Each schedule call replaces the one pending job, a
 * delay of -1 cancels it, and scheduleOnWorker keeps a pending job or adds an immediate one. With
 * the "forcealm" preference set to "1", the same calls go to AlarmManager with an intent for
 * AppBrainService.
 */
package com.appbrain.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;

import com.appbrain.AppBrainService;

import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import util.AppServices;

/** The send job through the JobScheduler, or an alarm with forcealm=1. */
@RunWith(RobolectricTestRunner.class)
public class JobSchedulingTest {

  /**
   * Fails unless exactly one job is pending, so each use also proves that scheduling replaced the
   * job rather than adding one.
   */
  private static JobInfo onlyJob() {
    List<JobInfo> jobs = EventQueueTest.jobs();
    assertEquals(1, jobs.size());
    return jobs.get(0);
  }

  @Test
  public void oneJobPersistedOnlyWithBootPermissionElseAlarm() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    SdkStartTest.drain();
    PackageInfo self = shadowOf(app.getPackageManager())
        .getInternalMutablePackageInfo(app.getPackageName());
    // With no requested permissions, the job is not persisted.
    self.requestedPermissions = new String[0];
    JobSchedulerHelper.schedule(60000);
    JobSchedulerHelper.schedule(60000);
    // Two schedules of 60000 leave one job, whose deadline is 7000 ms past its minimum latency:
    // 67000.
    assertEquals(60000, onlyJob().getMinLatencyMillis());
    assertEquals(67000, onlyJob().getMaxExecutionDelayMillis());
    assertFalse(onlyJob().isPersisted());

    // Requesting and being granted RECEIVE_BOOT_COMPLETED is what makes the next job persisted.
    self.requestedPermissions = new String[] {Manifest.permission.RECEIVE_BOOT_COMPLETED};
    self.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
    JobSchedulerHelper.schedule(1000);
    assertTrue(onlyJob().isPersisted());
    JobSchedulerHelper.scheduleOnWorker(); // keeps the pending job
    SdkStartTest.drain();
    assertEquals(1000, onlyJob().getMinLatencyMillis());

    // A negative delay removes the pending job outright.
    JobSchedulerHelper.schedule(-1);
    assertTrue(EventQueueTest.jobs().isEmpty());
    JobSchedulerHelper.scheduleOnWorker(); // none pending: one now
    SdkStartTest.drain();
    assertEquals(0, onlyJob().getMinLatencyMillis());

    // From here on the forcealm flag sends scheduling to an alarm instead of a job.
    AppServices.commit(AppServices.getInstance().getPrefs().edit().putString("forcealm", "1"));
    JobSchedulerHelper.schedule(5000);
    ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
    assertEquals(1, alarms.getScheduledAlarms().size());
    ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
    // The trigger is on the elapsed-realtime clock, 5000 ms ahead; Robolectric's clock stands
    // still between the call and this check.
    assertEquals(SystemClock.elapsedRealtime() + 5000, alarm.getTriggerAtMs());
    assertEquals(AppBrainService.class.getName(),
        shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    // A delay of -1 cancels the alarm as well, and cancelIntent with an intent for the same
    // service removes a pending one.
    JobSchedulerHelper.schedule(-1);
    assertNull(alarms.peekNextScheduledAlarm());
    JobSchedulerHelper.schedule(5000);
    JobSchedulerHelper.cancelIntent(new Intent(app, AppBrainService.class));
    assertNull(alarms.peekNextScheduledAlarm());
  }
}
