package rpc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP calls to the SDK's server.
 */
public final class RpcClient {
  private RpcClient() {
  }

  /**
   * One POST of bytes to baseUrl + "/" + path.
   */
  public static final class RequestHandle {
    private final String url;
    private final byte[] body;

    public RequestHandle(String baseUrl, String path, byte[] body) {
      this.url = baseUrl + "/" + path;
      this.body = body;
    }

    /**
     * Posts the bytes and returns the response's bytes, null when it has none. Throws when the
     * server is unreachable or answers with an error status.
     */
    public byte[] execute() throws IOException {
      HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
      try {
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/octet-stream");
        OutputStream out = conn.getOutputStream();
        out.write(body);
        out.close();
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
          bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.size() == 0 ? null : bytes.toByteArray();
      } finally {
        conn.disconnect();
      }
    }
  }
}
