/*
 * Holds the config update request message as a map from field numbers to values, with the app
 * stats under field 1. parseFrom decodes bytes into that map, and parser() exposes parseFrom as a
 * ProtoParser. A Builder starts from an empty map or from the request's own fields, setStats puts
 * field 1, and build wraps the builder's fields in a new request.
 */
package proto;

import java.util.Collections;
import java.util.Map;

import messages.AppStats;

/**
 * The config update request (path "up"); the request manager adds the app stats.
 */
public final class UpdateRequest extends PrefValue {

  private UpdateRequest(Map<Integer, Object> fields) {
    super(fields);
  }

  public static UpdateRequest parseFrom(byte[] bytes) throws ProtoParseException {
    return new UpdateRequest(decode(bytes));
  }

  public static ProtoParser parser() {
    // The method reference fits ProtoParser's single parse method, so code holding only a
    // ProtoParser can decode bytes into an UpdateRequest.
    return UpdateRequest::parseFrom;
  }

  public static Builder newBuilder() {
    return new Builder(Collections.<Integer, Object>emptyMap());
  }

  public Builder toBuilder() {
    return new Builder(fields);
  }

  public boolean hasStats() {
    return has(1);
  }

  public AppStats getStats() {
    // Each call makes a new AppStats from field 1's nested message.
    return new AppStats(getMessage(1));
  }

  public static final class Builder extends FieldBuilder {
    private Builder(Map<Integer, Object> from) {
      super(from);
    }

    public Builder setStats(AppStats value) {
      put(1, value);
      return this;
    }

    @Override
    public UpdateRequest build() {
      return new UpdateRequest(fields);
    }
  }
}
