package api;

/**
 * Callback for an ad screen, registered with ListenerRegistry.register; its id travels to the
 * screen as the "aid" argument. Called on the main thread.
 */
public interface AdCallback {
  /** The ad screen was created. */
  void onCreated();

  /** The ad screen was dismissed; clicked tells whether an ad in it was clicked. */
  void onDismissed(boolean clicked);

  /** The ad screen could not be created. */
  void onError(AdErrorCode code);

  /** An ad in the screen was clicked (reported once). */
  void onAdClicked();

  /** Why an ad screen failed. */
  enum AdErrorCode {
    ERROR
  }
}
