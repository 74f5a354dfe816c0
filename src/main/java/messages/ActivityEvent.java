/*
 * Wraps an interstitial trigger message and its nested Session, Stats and EventTarget messages,
 * each a view over PrefValue's tag-keyed field map that typed getters read and a FieldBuilder
 * subclass writes. A message comes from parseFrom or from a builder. toBuilder copies the fields,
 * so edits never reach the original, and build hands them to a constructor that copies them again
 * into an immutable map. Nested messages are stored as their field maps, so each nested getter
 * wraps a new view on every call, and an absent nested message reads as an empty default.
 */
package messages;

import java.util.Collections;
import java.util.Map;

import proto.PrefValue;
import proto.ProtoParseException;
import proto.ProtoParser;

/**
 * An interstitial trigger: on which activity event (source) an ad is shown, with which targets.
 */
public final class ActivityEvent extends PrefValue {

  public enum EventSource {
    ACTIVITY_STARTED, USER_COMEBACK
  }

  /**
   * One shared empty map seeds new builders; each FieldBuilder copies it into its own TreeMap, so
   * nothing ever writes through this instance.
   */
  private static final Map<Integer, Object> NONE = Collections.emptyMap();

  /**
   * Package-private so AppEventParser can wrap the nested field maps it reads from its list.
   */
  ActivityEvent(Map<Integer, Object> fields) {
    super(fields);
  }

  public static ActivityEvent parseFrom(byte[] bytes) throws ProtoParseException {
    return new ActivityEvent(decode(bytes));
  }

  public static ProtoParser parser() {
    return ActivityEvent::parseFrom;
  }

  public static AdEventBuilder newBuilder() {
    return new AdEventBuilder(NONE);
  }

  public AdEventBuilder toBuilder() {
    // The builder starts from a copy of this event's fields, so its setters change only that copy.
    return new AdEventBuilder(fields);
  }

  /** Null when absent. */
  public EventSource getSource() {
    // The source is stored by enum name, so a name this enum lacks also reads as null.
    return getEnum(EventSource.class, 2);
  }

  public String getName() {
    return getString(3);
  }

  public String getAdId() {
    return getString(4);
  }

  /**
   * Needed because getDisplayModeValue reads 0 both for an unset mode and for a mode set to 0.
   */
  public boolean hasDisplayMode() {
    return has(5);
  }

  public int getDisplayModeValue() {
    // Builders store ints as Long, and the cast gives the int back.
    return (int) getLong(5);
  }

  /** The default instance (delay 0) when absent. */
  public Stats getStats() {
    return new Stats(getMessage(6));
  }

  public boolean hasTarget() {
    return has(7);
  }

  public EventTarget getTarget() {
    // Without a target the view is empty, so getType reads 0 and getChance reads 1.0; only
    // hasTarget tells that apart from a target really set that way.
    return new EventTarget(getMessage(7));
  }

  public boolean hasFallbackTarget() {
    return has(8);
  }

  public EventTarget getFallbackTarget() {
    return new EventTarget(getMessage(8));
  }

  public boolean hasValue() {
    return has(9);
  }

  public double getValue() {
    // Reads 0 when absent, so only hasValue separates an unset value from a real 0.0.
    return getDouble(9, 0);
  }

  public static final class AdEventBuilder extends FieldBuilder {
    private AdEventBuilder(Map<Integer, Object> from) {
      super(from);
    }

    public AdEventBuilder setSession(Session value) {
      // The Session is kept as its field map, which is empty for every Session its builder makes,
      // so the field is present but holds no nested fields.
      put(1, value);
      return this;
    }

    public AdEventBuilder setSource(EventSource value) {
      // Passing null removes the field, which then makes validate fail.
      put(2, value);
      return this;
    }

    public AdEventBuilder setName(String value) {
      put(3, value);
      return this;
    }

    public AdEventBuilder setAdId(String value) {
      put(4, value);
      return this;
    }

    public AdEventBuilder setDisplayMode(int value) {
      // The Integer is normalized to Long, the form getDisplayModeValue reads back.
      put(5, value);
      return this;
    }

    public AdEventBuilder setStats(Stats value) {
      put(6, value);
      return this;
    }

    public AdEventBuilder setTarget(EventTarget value) {
      put(7, value);
      return this;
    }

    public AdEventBuilder setFallbackTarget(EventTarget value) {
      put(8, value);
      return this;
    }

    public AdEventBuilder setValue(double value) {
      put(9, value);
      return this;
    }

    /** Throws IllegalStateException when the source or name is missing. */
    public AdEventBuilder validate() {
      // Only presence is checked: an empty name passes, while a null given to setName removes the
      // key and fails here.
      if (!fields.containsKey(2) || !fields.containsKey(3)) {
        throw new IllegalStateException("ActivityEvent needs a source and a name");
      }
      return this;
    }

    @Override
    public ActivityEvent build() {
      // The constructor copies the map, so this builder can go on changing after build without
      // touching the built event.
      return new ActivityEvent(fields);
    }
  }

  /** The session an event belongs to; no fields. */
  public static final class Session extends PrefValue {
    private Session(Map<Integer, Object> fields) {
      super(fields);
    }

    public static Builder newBuilder() {
      return new Builder();
    }

    public static final class Builder extends FieldBuilder {
      private Builder() {
        // Session has no setters, so its builder starts empty and stays empty.
        super(NONE);
      }

      @Override
      public Session build() {
        return new Session(fields);
      }
    }
  }

  /** Timing of an event: how long the user must be away (ms). */
  public static final class Stats extends PrefValue {
    private Stats(Map<Integer, Object> fields) {
      super(fields);
    }

    public static Builder newBuilder() {
      return new Builder(NONE);
    }

    public Builder toBuilder() {
      return new Builder(fields);
    }

    public long getDelayMillis() {
      // Reads 0 when no delay is set.
      return getLong(1);
    }

    public static final class Builder extends FieldBuilder {
      private Builder(Map<Integer, Object> from) {
        super(from);
      }

      public Builder setDelayMillis(long value) {
        put(1, value);
        return this;
      }

      @Override
      public Stats build() {
        return new Stats(fields);
      }
    }
  }

  /**
   * Where an event leads: type 0 = offerwall, 1 = none; used when the random draw is below chance
   * (default 1.0), else the fallback is used; the screen's border type and option.
   */
  public static final class EventTarget extends PrefValue {
    private EventTarget(Map<Integer, Object> fields) {
      super(fields);
    }

    public static Builder newBuilder() {
      return new Builder(NONE);
    }

    public Builder toBuilder() {
      return new Builder(fields);
    }

    public boolean hasType() {
      return has(1);
    }

    public int getType() {
      return (int) getLong(1);
    }

    public boolean hasChance() {
      return has(2);
    }

    public double getChance() {
      // Reads 1.0 when the chance is absent or is stored as anything but a Double; setChance
      // always stores a Double.
      return getDouble(2, 1.0);
    }

    public boolean hasBorderType() {
      return has(3);
    }

    public int getBorderType() {
      return (int) getLong(3);
    }

    public boolean hasBorderOption() {
      return has(4);
    }

    public boolean getBorderOption() {
      // Reads false when absent.
      return getBoolean(4);
    }

    public static final class Builder extends FieldBuilder {
      private Builder(Map<Integer, Object> from) {
        super(from);
      }

      public Builder setType(int value) {
        put(1, value);
        return this;
      }

      public Builder setChance(double value) {
        put(2, value);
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

      @Override
      public EventTarget build() {
        return new EventTarget(fields);
      }
    }
  }
}
