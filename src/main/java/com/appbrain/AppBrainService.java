package com.appbrain;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.appbrain.core.AppEventSender;

/**
 * Started by the send alarm's PendingIntent (JobSchedulerHelper): sends the queued events, then
 * stops.
 */
public class AppBrainService extends Service {

  @Override
  public int onStartCommand(Intent intent, int flags, final int startId) {
    AppEventSender.getInstance().scheduleSend(() -> stopSelf(startId));
    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
