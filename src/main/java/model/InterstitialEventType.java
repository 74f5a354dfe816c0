package model;

/**
 * Why the offerwall screen was opened; sent to the server by number.
 */
public enum InterstitialEventType {
  UNKNOWN_SOURCE(0),
  DIRECT(1),
  SKIPPED_INTERSTITIAL(2),
  ACTIVITY_STARTED_INTERSTITIAL_EVENT(3),
  USER_COMEBACK_INTERSTITIAL_EVENT(4),
  NO_PLAY_STORE(5);

  private final int number;

  InterstitialEventType(int number) {
    this.number = number;
  }

  public int getNumber() {
    return number;
  }

  /** UNKNOWN_SOURCE for an unknown number. */
  public static InterstitialEventType forNumber(int number) {
    for (InterstitialEventType type : values()) {
      if (type.number == number) {
        return type;
      }
    }
    return UNKNOWN_SOURCE;
  }
}
