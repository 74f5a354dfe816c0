package util;

/**
 * A task whose work runs on the SDK's background thread and whose result is handed to
 * onPostExecute on the main thread.
 */
public abstract class AsyncTaskBase {
  protected abstract Object doInBackground();

  /** Runs on the main thread with the result of doInBackground. */
  protected void onPostExecute(Object result) {
  }

  public final void execute(Void... params) {
    AppServices.getInstance().execute(new Runnable() {
      @Override
      public void run() {
        final Object result = doInBackground();
        DeviceInfo.runOnMainThread(new Runnable() {
          @Override
          public void run() {
            onPostExecute(result);
          }
        });
      }
    });
  }

  /** Runs the runnable on the SDK's background thread. */
  public static void runInBackground(Runnable runnable) {
    AppServices.getInstance().execute(runnable);
  }
}
