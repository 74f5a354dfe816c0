package com.appbrain.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The config update brings the stand-in server's settings; the pdn hosts are resolved. */
@RunWith(RobolectricTestRunner.class)
public class ConfigUpdateTest {

  @Test
  public void refreshStoresTheServersSettings() throws Exception {
    EventQueueTest.startServer("ophs", "35", "asmind", "5", "pdn", "localhost");
    DnsCache.getInstance().servers = null;
    Config config = Config.Holder.instance;
    assertEquals(20, config.getInt("ophs", 20));

    config.refresh();
    SdkStartTest.drain();
    assertEquals(35, config.getInt("ophs", 20));
    assertEquals(5, config.getInt("asmind", 60));
    assertNull(DnsCache.getInstance().servers); // no pdn list before this update

    config.refresh(); // the changed list is resolved before the next request goes out
    SdkStartTest.drain();
    assertEquals("localhost", DnsCache.getInstance().servers);
    EventQueueTest.server.stop();
  }
}
