package util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import common.AppContextProvider;

/**
 * The SDK's shared services: its own preferences and the one background thread on which all of
 * its background work runs, in the order it was handed in.
 */
public final class AppServices {
  private static final AppServices instance = new AppServices();

  private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
    @Override
    public Thread newThread(Runnable r) {
      Thread t = new Thread(r, "AppBrain");
      // Never keeps the process alive on its own.
      t.setDaemon(true);
      return t;
    }
  });

  private AppServices() {
  }

  public static AppServices getInstance() {
    return instance;
  }

  /**
   * The SDK's own preferences; the server's settings are stored here too.
   */
  public SharedPreferences getPrefs() {
    return AppContextProvider.getContext().getSharedPreferences("appbrain_sdk",
        Context.MODE_PRIVATE);
  }

  /** Writes the edits at once. */
  public static void commit(SharedPreferences.Editor editor) {
    editor.commit();
  }

  /** Runs the runnable on the background thread, after everything handed in before it. */
  public void execute(final Runnable runnable) {
    executor.execute(new Runnable() {
      @Override
      public void run() {
        // A failing job is logged, so it neither kills the thread nor the app.
        try {
          runnable.run();
        } catch (Throwable t) {
          Logger.error("Background job failed", t);
        }
      }
    });
  }

  /** Same as execute. */
  public void post(Runnable runnable) {
    execute(runnable);
  }
}
