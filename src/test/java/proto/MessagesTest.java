/*
 * Round-trip tests for the message classes: each builds a message, encodes it to bytes, parses it
 * back, and compares both the whole message and chosen fields. The last test feeds inputs that
 * must each fail with ProtoParseException.
 */
package proto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import messages.ActivityEvent;
import messages.AppEvent;
import messages.AppEventParser;
import messages.EventType;
import messages.ServerResponse;
import model.Alert;
import org.junit.Test;

public class MessagesTest {

  @Test
  public void appEventRoundTrips() throws Exception {
    // validate() runs on the builder before build().
    AppEvent event = AppEvent.newBuilder().setName("com.example").setType(EventType.INSTALL)
        .setElapsedTime(5).setTime(6).setData("src").setExtra("time=1&delta=2")
        .setInstallTimestamp(7).validate().build();
    // parser().parse is typed for any message, hence the cast.
    AppEvent back = (AppEvent) AppEvent.parser().parse(event.toBytes());
    assertEquals(event, back);
    assertEquals(EventType.INSTALL, back.getType());
    assertEquals("time=1&delta=2", back.getExtra());
    assertEquals(7, back.getInstallTimestamp());
  }

  @Test
  public void eventListRoundTrips() throws Exception {
    ActivityEvent event = ActivityEvent.newBuilder()
        .setSession(ActivityEvent.Session.newBuilder().build())
        .setSource(ActivityEvent.EventSource.USER_COMEBACK).setName("cb").setAdId("ad")
        .setDisplayMode(2).setValue(0.25)
        .setStats(ActivityEvent.Stats.newBuilder().setDelayMillis(9000).build())
        .setTarget(ActivityEvent.EventTarget.newBuilder().setType(0).setChance(0.5)
            .setBorderType(1).setBorderOption(true).build())
        .validate().build();
    // The event travels inside an AppEventParser list, so reading it back takes the first of its
    // events.
    AppEventParser list = AppEventParser.newBuilder().addEvents(event).build();
    ActivityEvent back = AppEventParser.parseFrom(list.toByteArray()).getEventsList().get(0);
    assertEquals(event, back);
    assertEquals(ActivityEvent.EventSource.USER_COMEBACK, back.getSource());
    assertEquals(9000, back.getStats().getDelayMillis());
    assertEquals(0.5, back.getTarget().getChance(), 0);
    assertTrue(back.getTarget().getBorderOption());
    // No fallback target was set, so has reports false, while the getter still returns a default
    // whose chance reads 1.0 rather than 0.
    assertEquals(false, back.hasFallbackTarget());
    assertEquals(1.0, back.getFallbackTarget().getChance(), 0);
  }

  @Test
  public void serverResponseRoundTrips() throws Exception {
    ServerResponse response = ServerResponse.newBuilder().putSetting("bbt", "1")
        .putSetting("asmd", "600")
        .setAlert(Alert.newBuilder().setId(3).setUrl("http://localhost/a").build()).build();
    ServerResponse back = ServerResponse.parseFrom(response.toByteArray());
    assertEquals(response, back);
    assertEquals("600", back.getSettingsMap().get("asmd"));
    // Two distinct keys give two entries.
    assertEquals(2, back.getSettingsMap().size());
    assertEquals(3, back.getAlert().getId());
    assertTrue(back.getAlert().hasUrl());
    // Only the url was set on the alert, so html reads as absent.
    assertEquals(false, back.getAlert().hasHtml());
    // An empty response still encodes to bytes, and reads back as empty.
    byte[] empty = ServerResponse.newBuilder().build().toByteArray();
    // Even with no fields set, the encoding is not empty.
    assertTrue(empty.length > 0);
    assertTrue(ServerResponse.parseFrom(empty).getSettingsMap().isEmpty());
  }

  @Test
  public void undecodableBytesThrow() {
    // Four inputs, the first of them empty; each must make parseFrom throw.
    byte[][] bad = {new byte[0], {1, 2, 3}, {0, 0, 0, 1, 0, 0, 0, 1, 9}, {0, 0, 0, 0, 5}};
    for (byte[] bytes : bad) {
      try {
        AppEvent.parseFrom(bytes);
        // This AssertionError is not a ProtoParseException, so the catch below lets it escape and
        // the test fails; any other exception type fails it too.
        throw new AssertionError("parsed " + bytes.length + " bytes");
      } catch (ProtoParseException expected) {
        // expected
      }
    }
  }
}
