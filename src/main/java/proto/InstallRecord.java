/*
 * Holds one tracked install record as a PrefValue field map, with a single shared empty default
 * instance alongside the parse and build paths.
 */
package proto;

import java.util.Collections;
import java.util.Map;

/**
 * A tracked click on an app: when, its state (0 = clicked, 1 = installed, 2 = uninstalled), where
 * it came from and its parameters.
 */
public final class InstallRecord extends PrefValue {
  /**
   * One shared instance is enough because PrefValue keeps its fields in an unmodifiable map; every
   * getter on it reads 0 or an empty string.
   */
  private static final InstallRecord DEFAULT_INSTANCE =
      new InstallRecord(Collections.<Integer, Object>emptyMap());

  private InstallRecord(Map<Integer, Object> fields) {
    super(fields);
  }

  public static InstallRecord getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static InstallRecord parseFrom(byte[] bytes) throws ProtoParseException {
    return new InstallRecord(decode(bytes));
  }

  public static ProtoParser parser() {
    return InstallRecord::parseFrom;
  }

  public static Builder newBuilder() {
    return new Builder(Collections.<Integer, Object>emptyMap());
  }

  public Builder toBuilder() {
    return new Builder(fields);
  }

  public long getTimestamp() {
    // Reads 0 when absent.
    return getLong(1);
  }

  public int getState() {
    // Builders store the state as Long, and the cast gives the int back.
    return (int) getLong(2);
  }

  public String getSource() {
    // Reads an empty string when no source is set.
    return getString(3);
  }

  public String getParams() {
    return getString(4);
  }

  public static final class Builder extends FieldBuilder {
    private Builder(Map<Integer, Object> from) {
      super(from);
    }

    public Builder setTimestamp(long value) {
      put(1, value);
      return this;
    }

    public Builder setState(int value) {
      // The int is normalized to Long before it is stored.
      put(2, value);
      return this;
    }

    public Builder setSource(String value) {
      put(3, value);
      return this;
    }

    public Builder setParams(String value) {
      put(4, value);
      return this;
    }

    @Override
    public InstallRecord build() {
      // The constructor copies the fields, so the builder stays independent of the record.
      return new InstallRecord(fields);
    }
  }
}
