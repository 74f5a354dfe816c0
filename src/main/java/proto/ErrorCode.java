package proto;

/**
 * Errors the SDK reports as events.
 */
public enum ErrorCode {
  REFERRER_DEP_NOT_PRESENT
}
