package request;

import com.appbrain.core.DnsCache;
import com.appbrain.core.DnsRefreshTask;
import com.appbrain.core.Hosts;

import java.io.IOException;

import message.RequestInfo;
import proto.PrefValue;
import rpc.RpcClient;

/**
 * Sends requests to one host; a subclass turns each request into the call that goes out.
 */
public abstract class BaseRequest {
  private final Hosts host;

  protected BaseRequest(Hosts host) {
    this.host = host;
  }

  protected abstract RpcClient.RequestHandle buildRequest(RequestInfo requestInfo, String path);

  /**
   * Sends the request to the path and returns the response's bytes, null when there are none. An
   * unreachable server throws an IllegalStateException, so a caller that retries sees the
   * failure.
   */
  protected final byte[] execute(PrefValue.Request request, String path) {
    // Warms the DNS cache for the server's "pdn" host names before the request goes out.
    new DnsRefreshTask(DnsCache.getInstance()).run();
    try {
      return buildRequest(new RequestInfo(host.baseUrl(), request), path).execute();
    } catch (IOException e) {
      throw new IllegalStateException("Request to " + path + " failed", e);
    }
  }
}
