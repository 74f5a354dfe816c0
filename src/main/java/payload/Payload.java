/*
 * Holds an outgoing payload as a PrefValue field map, with the body kept as bytes and the stats as
 * a nested AppStats. Its builder exposes the body it holds, so a checksum can be computed from it
 * and set before build, as PayloadEncoder does.
 */
package payload;

import java.util.Collections;
import java.util.Map;

import messages.AppStats;
import proto.PrefValue;
import proto.ProtoParseException;
import proto.ProtoParser;

/**
 * What goes to the server: the path, the request message's bytes, the app stats and the body's
 * checksum.
 */
public final class Payload extends PrefValue {

  private Payload(Map<Integer, Object> fields) {
    super(fields);
  }

  public static Payload parseFrom(byte[] bytes) throws ProtoParseException {
    return new Payload(decode(bytes));
  }

  public static ProtoParser parser() {
    return Payload::parseFrom;
  }

  public static Builder newBuilder() {
    return new Builder(Collections.<Integer, Object>emptyMap());
  }

  public Builder toBuilder() {
    return new Builder(fields);
  }

  public String getPath() {
    return getString(1);
  }

  /** Empty when absent. */
  public byte[] getBody() {
    // The array returned is a copy, so writing into it leaves the message unchanged.
    return getBytes(2);
  }

  public boolean hasStats() {
    return has(3);
  }

  public AppStats getStats() {
    // An absent stats field yields an AppStats over an empty map, whose counters all read 0.
    return new AppStats(getMessage(3));
  }

  public long getChecksum() {
    return getLong(4);
  }

  public static final class Builder extends FieldBuilder {
    private Builder(Map<Integer, Object> from) {
      super(from);
    }

    public Builder setPath(String value) {
      put(1, value);
      return this;
    }

    public Builder setBody(byte[] value) {
      // The array is copied on the way in, so later edits to the caller's array do not reach the
      // payload.
      put(2, value);
      return this;
    }

    public Builder setStats(AppStats value) {
      put(3, value);
      return this;
    }

    public Builder setChecksum(long value) {
      put(4, value);
      return this;
    }

    /** The body set so far; empty when none. */
    public byte[] getBody() {
      // Builds a throwaway Payload from the current fields to reuse its copy and empty-default
      // logic; the checksum lives under its own tag, so setting it afterwards leaves the body
      // unchanged.
      return build().getBody();
    }

    @Override
    public Payload build() {
      return new Payload(fields);
    }
  }
}
