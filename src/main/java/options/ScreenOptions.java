package options;

/**
 * Options for the look of the SDK's screens.
 */
public final class ScreenOptions {
  private ScreenOptions() {
  }

  /** The border drawn around a screen, with its stroke width in dp. */
  public enum BorderStyle {
    NONE(0),
    THIN(2),
    MEDIUM(4),
    THICK(8);

    public final int widthDp;

    BorderStyle(int widthDp) {
      this.widthDp = widthDp;
    }
  }
}
