package api;

import java.io.Serializable;

/**
 * Options of an interstitial; travels to the screen inside InterstitialAdWrapper ("intlop").
 */
public class InterstitialOptions implements Serializable {
  private static final long serialVersionUID = 1L;

  /** How the interstitial is shown. */
  public enum DisplayMode {
    FULLSCREEN,
    DIALOG
  }

  private String adId;
  private DisplayMode displayMode;

  public InterstitialOptions setAdId(String adId) {
    this.adId = adId;
    return this;
  }

  public InterstitialOptions setDisplayMode(DisplayMode displayMode) {
    this.displayMode = displayMode;
    return this;
  }

  /** The ad id, passed to the offerwall as its ad options; null when not set. */
  public String getValue() {
    return adId;
  }
}
