package com.appbrain.core;

/**
 * The servers the SDK talks to. The system property "appbrain.server" names the server, so runs
 * and tests point the SDK at the stand-in on this machine.
 */
public enum Hosts {
  PRIMARY;

  /** The server's base URL, without a trailing slash; read on every call. */
  public String baseUrl() {
    return System.getProperty("appbrain.server", "http://localhost:8391");
  }
}
