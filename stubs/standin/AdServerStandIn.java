// Stand-in for the ad server the SDK talks to (a remote ad service, not rebuilt here): a small
// HTTP server on this machine's loopback address. Every POST carries a Payload. "/up" (config
// update) is answered with a ServerResponse holding the settings the server was started with and,
// when it was started with one, an alert; "/ev" (an app event) has its AppEvent decoded and kept
// in getEvents(); other paths are acknowledged too. An acknowledgement is an empty
// ServerResponse, which is never zero bytes. Each answered request prints one line: the path,
// then for "/up" the settings and alert it answered with, for "/ev" the event's type and fields.
// The SDK finds it through -Dappbrain.server=http://localhost:PORT. Standalone:
// java standin.AdServerStandIn [PORT [key=value ...] [alert=ID,PAGE]] (without PORT: the
// appbrain.server port). The alert's PAGE is its HTML when it starts with '<', else its URL.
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
import model.Alert;
import payload.Payload;
import proto.ProtoParseException;

public final class AdServerStandIn {
  private final HttpServer server;
  private final Map<String, String> settings;
  private final Alert alert;
  private final List<AppEvent> events = new CopyOnWriteArrayList<AppEvent>();

  /** Port 0 picks a free port; see getPort(). The alert may be null: "/up" then carries none. */
  public AdServerStandIn(int port, Map<String, String> settings, Alert alert) throws IOException {
    this.settings = settings;
    this.alert = alert;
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
      String line = path;
      if (path.equals("/up")) {
        for (Map.Entry<String, String> e : settings.entrySet()) {
          response.putSetting(e.getKey(), e.getValue());
        }
        response.setAlert(alert);
        line += " answered settings " + settings + (alert == null ? ", no alert" : ", alert "
            + alert.getId() + (alert.hasUrl() ? " url " + alert.getUrl() : " html " + alert.getHtml()));
      } else if (path.equals("/ev")) {
        AppEvent event = AppEvent.parseFrom(payload.getBody());
        events.add(event);
        line += " " + event.getType() + " name=" + event.getName() + " elapsedTime="
            + event.getElapsedTime() + " time=" + event.getTime() + " data=" + event.getData()
            + " extra=" + event.getExtra()
            + (event.hasInstallTimestamp() ? " installTimestamp=" + event.getInstallTimestamp() : "");
      } else {
        line += " acknowledged";
      }
      byte[] bytes = response.build().toByteArray();
      exchange.sendResponseHeaders(200, bytes.length);
      exchange.getResponseBody().write(bytes);
      System.out.println(line);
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
    Alert alert = null;
    for (int i = 1; i < args.length; i++) {
      String[] kv = args[i].split("=", 2);
      if (kv[0].equals("alert") && kv.length > 1) {
        String[] idAndPage = kv[1].split(",", 2);
        Alert.Builder builder = Alert.newBuilder().setId(Integer.parseInt(idAndPage[0]));
        String content = idAndPage.length > 1 ? idAndPage[1] : "";
        alert = (content.startsWith("<") ? builder.setHtml(content) : builder.setUrl(content)).build();
      } else {
        settings.put(kv[0], kv.length > 1 ? kv[1] : "");
      }
    }
    AdServerStandIn server = new AdServerStandIn(port, settings, alert);
    server.start();
    System.out.println("Ad server stand-in on port " + server.getPort());
  }
}
