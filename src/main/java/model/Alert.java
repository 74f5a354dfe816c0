package model;

import java.util.Collections;
import java.util.Map;

import proto.PrefValue;
import proto.ProtoParseException;
import proto.ProtoParser;

/**
 * An alert the server asks to show: its id and its page, by URL or as HTML.
 */
public final class Alert extends PrefValue {

  /** Where a link opened from an alert came from. */
  public enum ClickSource {
    WEB_VIEW
  }

  /** A view over decoded fields; public so messages of other packages can nest it. */
  public Alert(Map<Integer, Object> fields) {
    super(fields);
  }

  public static Alert parseFrom(byte[] bytes) throws ProtoParseException {
    return new Alert(decode(bytes));
  }

  public static ProtoParser parser() {
    return Alert::parseFrom;
  }

  public static Builder newBuilder() {
    return new Builder(Collections.<Integer, Object>emptyMap());
  }

  public Builder toBuilder() {
    return new Builder(fields);
  }

  public int getId() {
    return (int) getLong(1);
  }

  public boolean hasUrl() {
    return has(2);
  }

  public String getUrl() {
    return getString(2);
  }

  public boolean hasHtml() {
    return has(3);
  }

  public String getHtml() {
    return getString(3);
  }

  public static final class Builder extends FieldBuilder {
    private Builder(Map<Integer, Object> from) {
      super(from);
    }

    public Builder setId(int value) {
      put(1, value);
      return this;
    }

    public Builder setUrl(String value) {
      put(2, value);
      return this;
    }

    public Builder setHtml(String value) {
      put(3, value);
      return this;
    }

    @Override
    public Alert build() {
      return new Alert(fields);
    }
  }
}
