/*
 * Holds three session counters as Long fields, each reading 0 when absent, built through
 * AppStatsBuilder and nested in other messages through the public constructor.
 */
package messages;

import java.util.Collections;
import java.util.Map;

import proto.PrefValue;
import proto.ProtoParseException;
import proto.ProtoParser;

/**
 * Session stats sent with requests: session start, session time and stored total time.
 */
public final class AppStats extends PrefValue {

  /** A view over decoded fields; public so messages of other packages can nest it. */
  public AppStats(Map<Integer, Object> fields) {
    super(fields);
  }

  public static AppStats parseFrom(byte[] bytes) throws ProtoParseException {
    return new AppStats(decode(bytes));
  }

  public static ProtoParser parser() {
    return AppStats::parseFrom;
  }

  public static AppStatsBuilder newBuilder() {
    return new AppStatsBuilder(Collections.<Integer, Object>emptyMap());
  }

  public AppStatsBuilder toBuilder() {
    // The builder works on a copy, so this stats message stays unchanged.
    return new AppStatsBuilder(fields);
  }

  public long getSessionStart() {
    // Reads 0 when the session start was never set; no has-method tells that apart from a real 0.
    return getLong(1);
  }

  public long getTotalTime() {
    return getLong(2);
  }

  public long getStoredTotal() {
    // Reads 0 when absent.
    return getLong(3);
  }

  public static final class AppStatsBuilder extends FieldBuilder {
    private AppStatsBuilder(Map<Integer, Object> from) {
      super(from);
    }

    public AppStatsBuilder setSessionStart(long value) {
      // The long is boxed as a Long, the form getLong reads.
      put(1, value);
      return this;
    }

    public AppStatsBuilder setTotalTime(long value) {
      put(2, value);
      return this;
    }

    public AppStatsBuilder setStoredTotal(long value) {
      put(3, value);
      return this;
    }

    @Override
    public AppStats build() {
      // The constructor copies the fields into an immutable map, so further setter calls do not
      // reach this result.
      return new AppStats(fields);
    }
  }
}
