/*
 * Holds a queued app event as a PrefValue field map, read through typed getters and assembled
 * through AppEventBuilder, whose validate checks that the two required fields are present before
 * build. Absent numbers read as 0 and absent strings as empty, and hasInstallTimestamp tells an
 * unset install time from a real 0.
 */
package messages;

import java.util.Collections;
import java.util.Map;

import proto.PrefValue;
import proto.ProtoParseException;
import proto.ProtoParser;

/**
 * An event queued for the server: a click, install, uninstall, final check or URL event.
 */
public final class AppEvent extends PrefValue {

  private AppEvent(Map<Integer, Object> fields) {
    super(fields);
  }

  public static AppEvent parseFrom(byte[] bytes) throws ProtoParseException {
    return new AppEvent(decode(bytes));
  }

  public static ProtoParser parser() {
    return AppEvent::parseFrom;
  }

  public static AppEventBuilder newBuilder() {
    // Each builder copies this empty map into its own TreeMap.
    return new AppEventBuilder(Collections.<Integer, Object>emptyMap());
  }

  public AppEventBuilder toBuilder() {
    return new AppEventBuilder(fields);
  }

  public String getName() {
    return getString(1);
  }

  /** Null when absent. */
  public EventType getType() {
    // The type is stored by enum name, so a name EventType lacks also reads as null.
    return getEnum(EventType.class, 2);
  }

  public long getElapsedTime() {
    // Reads 0 when never set.
    return getLong(3);
  }

  public long getTime() {
    return getLong(4);
  }

  public String getData() {
    return getString(5);
  }

  public String getExtra() {
    return getString(6);
  }

  public boolean hasInstallTimestamp() {
    return has(7);
  }

  public long getInstallTimestamp() {
    return getLong(7);
  }

  public static final class AppEventBuilder extends FieldBuilder {
    private AppEventBuilder(Map<Integer, Object> from) {
      super(from);
    }

    public AppEventBuilder setName(String value) {
      put(1, value);
      return this;
    }

    public AppEventBuilder setType(EventType value) {
      // The constant's name is stored, not its ordinal, so reordering EventType keeps stored
      // events readable.
      put(2, value);
      return this;
    }

    public AppEventBuilder setElapsedTime(long value) {
      put(3, value);
      return this;
    }

    public AppEventBuilder setTime(long value) {
      put(4, value);
      return this;
    }

    public AppEventBuilder setData(String value) {
      put(5, value);
      return this;
    }

    public AppEventBuilder setExtra(String value) {
      put(6, value);
      return this;
    }

    public AppEventBuilder setInstallTimestamp(long value) {
      put(7, value);
      return this;
    }

    /** Throws IllegalStateException when the name or type is missing. */
    public AppEventBuilder validate() {
      // Only presence is checked: an empty name passes, while a null passed to either setter
      // removes the key and fails here.
      if (!fields.containsKey(1) || !fields.containsKey(2)) {
        throw new IllegalStateException("AppEvent needs a name and a type");
      }
      return this;
    }

    @Override
    public AppEvent build() {
      // The constructor copies the fields, so the builder stays usable afterwards.
      return new AppEvent(fields);
    }
  }
}
