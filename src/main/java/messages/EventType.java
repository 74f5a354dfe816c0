package messages;

/**
 * The kind of an app event.
 */
public enum EventType {
  CLICK, CANCELED_CLICK, INSTALL, UNINSTALL, FINAL_CHECK, INVALID_URL, VALID_URL, ERROR
}
