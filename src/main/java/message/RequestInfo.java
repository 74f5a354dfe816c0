package message;

import proto.PrefValue;

/**
 * A request on its way out: the server's base URL and the request's builder.
 */
public final class RequestInfo {
  public final String baseUrl;
  public final PrefValue.Request request;

  public RequestInfo(String baseUrl, PrefValue.Request request) {
    this.baseUrl = baseUrl;
    this.request = request;
  }
}
