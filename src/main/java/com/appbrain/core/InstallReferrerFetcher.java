/*
 * Fetches the install referrer once through a singleton, keeps it in shared preferences, and lets
 * callers block until it is known. The constructor posts a task that loads any saved referrer and
 * attempt count. If a referrer is saved or 5 attempts are used up, the task releases the latch and
 * notifies the listeners. Otherwise it counts an attempt and connects an InstallReferrerClient; on
 * OK it stores the details, passes the string to ReferrerSink and notifies the listeners.
 * waitForReferrer returns whatever referrer is set once the latch is released or its timeout ends.
 */
package com.appbrain.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import attribution.ReferrerSink;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import proto.ErrorCode;
import util.AppServices;
import util.Logger;
import util.ReferrerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Class for retrieving information about the install referrer.
 */
public final class InstallReferrerFetcher {

  /**
   * Holds the referrer string and its two timestamps in seconds, narrowed to int to match the int
   * preference entries they are saved in.
   */
  public static final class InstallReferrerDetails {
    public final String installReferrer;
    public final int referrerClickTimestamp;
    public final int installBeginTimestamp;

    /**
     * Takes longs so that both the int values read from preferences and the client's long second
     * values can be passed directly.
     */
    public InstallReferrerDetails(String installReferrer, long referrerClickTimestamp,
        long installBeginTimestamp) {
      this.installReferrer = installReferrer;
      this.referrerClickTimestamp = (int) referrerClickTimestamp;
      this.installBeginTimestamp = (int) installBeginTimestamp;
    }

    @Override
    public String toString() {
      return "InstallReferrerDetails{"
          + "installReferrer='" + installReferrer + '\''
          + ", referrerClickTimestamp=" + referrerClickTimestamp
          + ", installBeginTimestamp=" + installBeginTimestamp + '}';
    }
  }

  private static InstallReferrerFetcher instance;

  /**
   * Keeps the application context, not the one passed in; the first call starts the fetch, and
   * later calls return the same instance whatever context they pass.
   */
  public static synchronized InstallReferrerFetcher getInstance(Context context) {
    if (instance == null) {
      instance = new InstallReferrerFetcher(context.getApplicationContext());
    }
    return instance;
  }

  /**
   * Released once: when a saved referrer exists, when attempts are used up, when the connection
   * setup callback finishes, or when connecting fails. waitForReferrer blocks on it.
   */
  final CountDownLatch latch = new CountDownLatch(1);
  /**
   * Number of connection tries, persisted across launches; it is read and written only inside the
   * posted task.
   */
  private int attempts;
  /**
   * Volatile so that a thread blocked in waitForReferrer sees the value written by the task or by
   * the setup callback.
   */
  volatile InstallReferrerDetails referrer;
  /**
   * Listeners that receive the referrer string; both notification loops iterate over it while
   * holding its monitor.
   */
  final List<ReferrerListener> callbacks = new ArrayList<ReferrerListener>();

  private InstallReferrerFetcher(final Context context) {
    AppServices.getInstance().post(new Runnable() {

      @Override
      public final void run() {
        SharedPreferences prefs = AppServices.getInstance().getPrefs();
        // Carries over the tries made on earlier launches; it is 0 when the key is absent.
        attempts = prefs.getInt("install_referrer_attempts", 0);

        String referrerString = prefs.getString("install_referrer", null);
        if (referrerString != null) {
          // A timestamp missing from preferences reads as 0.
          referrer = new InstallReferrerDetails(referrerString,
              prefs.getInt("referrer_click_timestamp", 0),
              prefs.getInt("install_begin_timestamp", 0));
        }

        if (referrer != null || attempts >= 5) {
          // Nothing to retrieve in this case.
          latch.countDown();
          synchronized (callbacks) {
            for (ReferrerListener callback : callbacks) {
              callback.onReferrerReceived(referrer.installReferrer);
            }
          }
          return;
        }

        // The attempt is counted and committed before connecting, so a connection that never
        // reports back still uses up a try. Example: after four stored failures, attempts reads 4
        // and becomes 5, and the next launch skips fetching.
        attempts++;
        AppServices.commit(AppServices.getInstance().getPrefs().edit()
            .putInt("install_referrer_attempts", attempts));

        try {
          final InstallReferrerClient client = InstallReferrerClient.newBuilder(context)
                  .build();
          client.startConnection(new InstallReferrerStateListener() {

            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
              // Only OK stores a referrer. Any other code releases the latch without saving,
              // so a later launch tries again until attempts run out.
              switch (responseCode) {
                case InstallReferrerClient.InstallReferrerResponse.OK:
                  try {
                    ReferrerDetails response = client.getInstallReferrer();
                    String installReferrer = response.getInstallReferrer();
                    if (installReferrer == null) {
                      // A null referrer is stored as an empty string, so later launches find a
                      // non-null saved value and do not connect again.
                      installReferrer = "";
                    }
                    referrer = new InstallReferrerDetails(
                        installReferrer,
                        response.getReferrerClickTimestampSeconds(),
                        response.getInstallBeginTimestampSeconds());
                    // Persisting the referrer makes later launches take the early return without
                    // connecting.
                    AppServices.commit(AppServices.getInstance().getPrefs().edit()
                        .putString("install_referrer", installReferrer)
                        .putInt("install_begin_timestamp", referrer.installBeginTimestamp)
                        .putInt("referrer_click_timestamp", referrer.referrerClickTimestamp));
                    ReferrerSink.handle(context, installReferrer, null);
                    synchronized (callbacks) {
                      for (ReferrerListener callback : callbacks) {
                        callback.onReferrerReceived(referrer.installReferrer);
                      }
                    }
                  } catch (Exception e) {
                    // A failure here leaves the referrer unsaved; the latch is still released
                    // below.
                    Logger.error("handle_referrer_resp", e);
                  }
                  break;
                case InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR:
                  Logger.warn("developer error");
                  break;
                default:
                  break;
              }
              // The connection is ended and the latch released whatever the response code.
              client.endConnection();
              latch.countDown();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
          });
        } catch (Throwable t) {
          // A missing class means the install-referrer library is not present; this logs an error
          // event and a console message instead of a generic error.
          if (t instanceof NoClassDefFoundError || t instanceof ClassNotFoundException) {
            AdEvents.getInstance().log(AdEvents.create(ErrorCode.REFERRER_DEP_NOT_PRESENT), false);
            Log.println(Log.ERROR, "AppBrain",
                "Couldn't find referrer API dependency. "
                    + "Please check https://bit.ly/2LjzK2N "
                    + "for the correct AppBrain SDK setup.");
          } else {
            Logger.error("conn installref", t);
          }
          // Releasing the latch here keeps waitForReferrer from waiting the full timeout after a
          // failed connect.
          latch.countDown();
        }
      }
    });
  }

  /**
   * Waits at most the given timeout, and an interrupt ends the wait early. The result is null if
   * nothing has been loaded or fetched by then.
   */
  final InstallReferrerDetails waitForReferrer(int timeout, TimeUnit timeUnit) {
    try {
      latch.await(timeout, timeUnit);
    } catch (InterruptedException ignored) {
    }
    return referrer;
  }

}
