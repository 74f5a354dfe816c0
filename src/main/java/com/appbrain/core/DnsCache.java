package com.appbrain.core;

/**
 * The "pdn" host names DnsRefreshTask resolved last, and when (elapsed realtime); one per process.
 */
public final class DnsCache {
  private static final DnsCache instance = new DnsCache();

  String servers;
  long refreshTime;

  private DnsCache() {
  }

  public static DnsCache getInstance() {
    return instance;
  }
}
