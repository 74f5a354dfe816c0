/*
 * Holds offerwall request options as a PrefValue field map. The source is kept by its
 * InterstitialEventType number rather than by name, so setSource and getSource translate through
 * that enum. The remaining fields read as 0, false or empty when absent.
 */
package model;

import java.util.Collections;
import java.util.Map;

import proto.PrefValue;
import proto.ProtoParseException;
import proto.ProtoParser;

/**
 * What the offerwall page is asked with: orientation, source, border and ad options, extra.
 */
public final class OfferwallParams extends PrefValue {

  private OfferwallParams(Map<Integer, Object> fields) {
    super(fields);
  }

  public static OfferwallParams parseFrom(byte[] bytes) throws ProtoParseException {
    return new OfferwallParams(decode(bytes));
  }

  public static ProtoParser parser() {
    return OfferwallParams::parseFrom;
  }

  public static Builder newBuilder() {
    return new Builder(Collections.<Integer, Object>emptyMap());
  }

  public Builder toBuilder() {
    return new Builder(fields);
  }

  public int getOrientation() {
    return (int) getLong(1);
  }

  /** Stored by number; UNKNOWN_SOURCE when absent. */
  public InterstitialEventType getSource() {
    // A stored 4 reads back as USER_COMEBACK_INTERSTITIAL_EVENT; a number the enum lacks, such as
    // 9, falls to UNKNOWN_SOURCE just like an absent field.
    return InterstitialEventType.forNumber((int) getLong(2));
  }

  public int getBorderType() {
    return (int) getLong(3);
  }

  public boolean getBorderOption() {
    // Reads false when absent.
    return getBoolean(4);
  }

  public String getAdOptions() {
    return getString(5);
  }

  public String getExtra() {
    return getString(6);
  }

  public static final class Builder extends FieldBuilder {
    private Builder(Map<Integer, Object> from) {
      super(from);
    }

    public Builder setOrientation(int value) {
      put(1, value);
      return this;
    }

    public Builder setSource(InterstitialEventType value) {
      // The number goes in as an Integer and is normalized to Long, the form getLong reads; null
      // clears the field, so getSource then reads UNKNOWN_SOURCE.
      put(2, value == null ? null : value.getNumber());
      return this;
    }

    public Builder setBorderType(int value) {
      put(3, value);
      return this;
    }

    public Builder setBorderOption(boolean value) {
      put(4, value);
      return this;
    }

    public Builder setAdOptions(String value) {
      put(5, value);
      return this;
    }

    public Builder setExtra(String value) {
      put(6, value);
      return this;
    }

    @Override
    public OfferwallParams build() {
      // The constructor copies the fields, so this builder can go on changing without touching the
      // result.
      return new OfferwallParams(fields);
    }
  }
}
