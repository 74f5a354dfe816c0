package api;

/**
 * The user comeback interstitial configuration.
 */
public final class ComebackConfig {
  private ComebackConfig() {}

  /**
   * Stored by ordinal under "usrcmbtr_conf" in the SDK preferences, so the order must not change.
   * FROM_DASHBOARD (the default) keeps the server's events; OFF removes comeback events; ON adds
   * one when there is none.
   */
  public enum ComebackMode {
    FROM_DASHBOARD,
    OFF,
    ON
  }
}
