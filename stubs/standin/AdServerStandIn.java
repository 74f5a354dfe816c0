// Stand-in for the ad server the SDK talks to (a remote ad service, not rebuilt here): a small
// HTTP server on this machine's loopback address. Every POST carries a Payload. "/up" (config
// update) is answered with a ServerResponse holding the settings the server was started with;
// "/ev" (an app event) has its AppEvent decoded and kept in getEvents(); other paths are
// acknowledged too. An acknowledgement is an empty ServerResponse, which is never zero bytes.
// The SDK finds it through -Dappbrain.server=http://localhost:PORT. Standalone:
// java standin.AdServerStandIn [PORT [key=value ...]] (without PORT: the appbrain.server port).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import messages.AppEvent;
import messages.ServerResponse;
import payload.Payload;
import proto.ProtoParseException;

public final class AdServerStandIn {
  private final HttpServer server;
  private final Map<String, String> settings;
  private final List<AppEvent> events = new CopyOnWriteArrayList<AppEvent>();

  /** Port 0 picks a free port; see getPort(). */
  public AdServerStandIn(int port, Map<String, String> settings) throws IOException {
    this.settings = settings;
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", this::handle);
  }

  public void start() {
    server.start();
  }

  public void stop() {
    server.stop(0);
  }

  public int getPort() {
    return server.getAddress().getPort();
  }

  /** The events received on "/ev", in order. */
  public List<AppEvent> getEvents() {
    return events;
  }

  private void handle(HttpExchange exchange) throws IOException {
    try {
      String path = exchange.getRequestURI().getPath();
      Payload payload = Payload.parseFrom(exchange.getRequestBody().readAllBytes());
      ServerResponse.Builder response = ServerResponse.newBuilder();
      if (path.equals("/up")) {
        for (Map.Entry<String, String> e : settings.entrySet()) {
          response.putSetting(e.getKey(), e.getValue());
        }
      } else if (path.equals("/ev")) {
        events.add(AppEvent.parseFrom(payload.getBody()));
      }
      byte[] bytes = response.build().toByteArray();
      exchange.sendResponseHeaders(200, bytes.length);
      exchange.getResponseBody().write(bytes);
    } catch (ProtoParseException e) {
      exchange.sendResponseHeaders(400, -1);
    } finally {
      exchange.close();
    }
  }

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0])
        : URI.create(System.getProperty("appbrain.server", "http://localhost:8391")).getPort();
    Map<String, String> settings = new LinkedHashMap<String, String>();
    for (int i = 1; i < args.length; i++) {
      String[] kv = args[i].split("=", 2);
      settings.put(kv[0], kv.length > 1 ? kv[1] : "");
    }
    AdServerStandIn server = new AdServerStandIn(port, settings);
    server.start();
    System.out.println("Ad server stand-in on port " + server.getPort());
  }
}
