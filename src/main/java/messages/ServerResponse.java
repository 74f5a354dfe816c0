package messages;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import model.Alert;
import proto.PrefValue;
import proto.ProtoParseException;
import proto.ProtoParser;

/**
 * The server's answer: settings (key to value) and maybe an alert to show. An empty response is
 * a plain acknowledgement.
 */
public final class ServerResponse extends PrefValue {

  private ServerResponse(Map<Integer, Object> fields) {
    super(fields);
  }

  public static ServerResponse parseFrom(byte[] bytes) throws ProtoParseException {
    return new ServerResponse(decode(bytes));
  }

  public static ProtoParser parser() {
    return ServerResponse::parseFrom;
  }

  public static Builder newBuilder() {
    return new Builder(Collections.<Integer, Object>emptyMap());
  }

  public Builder toBuilder() {
    return new Builder(fields);
  }

  /** Settings are stored as a list of alternating keys and values; a later key wins. */
  public Map<String, String> getSettingsMap() {
    Map<String, String> settings = new LinkedHashMap<String, String>();
    List<Object> list = getList(1);
    for (int i = 0; i + 1 < list.size(); i += 2) {
      settings.put(String.valueOf(list.get(i)), String.valueOf(list.get(i + 1)));
    }
    return Collections.unmodifiableMap(settings);
  }

  public boolean hasAlert() {
    return has(2);
  }

  public Alert getAlert() {
    return new Alert(getMessage(2));
  }

  public static final class Builder extends FieldBuilder {
    private Builder(Map<Integer, Object> from) {
      super(from);
    }

    /** Null keys or values are ignored. */
    public Builder putSetting(String key, String value) {
      if (key != null && value != null) {
        add(1, key);
        add(1, value);
      }
      return this;
    }

    public Builder setAlert(Alert value) {
      put(2, value);
      return this;
    }

    @Override
    public ServerResponse build() {
      return new ServerResponse(fields);
    }
  }
}
