/*
 * Holds a list of ActivityEvent messages under one repeated tag. addEvents appends each event's
 * field map through the builder's add, and getEventsList wraps each map it reads back into an
 * ActivityEvent.
 */
package messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import proto.PrefValue;
import proto.ProtoParseException;
import proto.ProtoParser;

/**
 * The list of interstitial trigger events (server setting "actintevts", URL-safe Base64 of its
 * bytes).
 */
public final class AppEventParser extends PrefValue {

  private AppEventParser(Map<Integer, Object> fields) {
    super(fields);
  }

  public static AppEventParser parseFrom(byte[] bytes) throws ProtoParseException {
    return new AppEventParser(decode(bytes));
  }

  public static ProtoParser parser() {
    return AppEventParser::parseFrom;
  }

  public static Builder newBuilder() {
    return new Builder(Collections.<Integer, Object>emptyMap());
  }

  public Builder toBuilder() {
    return new Builder(fields);
  }

  @SuppressWarnings("unchecked")
  public List<ActivityEvent> getEventsList() {
    // The list is built anew on each call and returned unmodifiable, so callers can neither share
    // nor alter the message's stored list.
    List<ActivityEvent> events = new ArrayList<ActivityEvent>();
    for (Object item : getList(1)) {
      // A malformed item (not a nested message) is skipped.
      if (item instanceof Map) {
        events.add(new ActivityEvent((Map<Integer, Object>) item));
      }
    }
    return Collections.unmodifiableList(events);
  }

  public static final class Builder extends FieldBuilder {
    private Builder(Map<Integer, Object> from) {
      super(from);
    }

    public Builder addEvents(ActivityEvent value) {
      // add copies the current list and appends, so events keep the order they were added in and
      // duplicates are kept.
      add(1, value);
      return this;
    }

    @Override
    public AppEventParser build() {
      return new AppEventParser(fields);
    }
  }
}
