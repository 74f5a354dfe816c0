package com.appbrain.core;

/**
 * Pages of the server that a WebView loads; toString() is the full URL.
 */
enum Endpoints {
  OFFERWALL_URL("/offerwall"),
  NO_PLAY_STORE_OFFERWALL_URL("/offerwall/nps");

  private final String path;

  Endpoints(String path) {
    this.path = path;
  }

  @Override
  public String toString() {
    return Hosts.PRIMARY.baseUrl() + path;
  }
}
