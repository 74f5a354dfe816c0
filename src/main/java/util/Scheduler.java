package util;

/**
 * Runs posted runnables one at a time, in the order they were posted, on the SDK's background
 * thread.
 */
public final class Scheduler {
  public void post(Runnable runnable) {
    AppServices.getInstance().execute(runnable);
  }
}
