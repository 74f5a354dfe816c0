package com.appbrain.core;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import encoding.EncoderStrategy;
import encoding.PayloadEncoder;
import message.RequestInfo;
import messages.AppStats;
import payload.Payload;
import proto.PrefValue;
import rpc.RpcClient;
import util.AppServices;
import util.Logger;

/**
 * Wraps requests into the Payload the server reads: the path, the request's bytes and the app
 * stats of the SDK's SessionTracker. track() lets a subclass add the stats to the request itself.
 */
abstract class StatsTracker {
  private static final PayloadEncoder encoder = new PayloadEncoder(new EncoderStrategy());

  /** Sealed payloads kept until flush() sends them; null keeps none. */
  private final List<Payload> recorded;

  StatsTracker() {
    this(null);
  }

  StatsTracker(List<Payload> recorded) {
    this.recorded = recorded;
  }

  /** Called with each request and the current stats before the request is turned into bytes. */
  public abstract void track(PrefValue.Request request, AppStats stats);

  /** The call that posts the request's sealed payload to the server's path. */
  final RpcClient.RequestHandle newRequest(RequestInfo requestInfo, String path) {
    Payload payload = encoder.encode(wrap(requestInfo.request, path)).build();
    return new RpcClient.RequestHandle(requestInfo.baseUrl, path, payload.toByteArray());
  }

  /**
   * The payload of a message that leaves another way (in the offerwall URL); kept for flush() when
   * this tracker keeps payloads.
   */
  final Payload.Builder wrapRequest(final PrefValue message, String path) {
    Payload.Builder payload = wrap(() -> message, path);
    if (recorded != null) {
      recorded.add(encoder.encode(payload).build());
    }
    return payload;
  }

  private Payload.Builder wrap(PrefValue.Request request, String path) {
    AppStats.AppStatsBuilder stats = AppStats.newBuilder();
    Sdk.getInstance().getSessionTracker().fillStats(stats);
    AppStats appStats = stats.build();
    track(request, appStats);
    return Payload.newBuilder().setPath(path).setBody(request.build().toBytes())
        .setStats(appStats);
  }

  /** Sends the kept payloads to the server in the background, each to its own path. */
  final void flush() {
    if (recorded == null || recorded.isEmpty()) {
      return;
    }
    final List<Payload> batch = new ArrayList<Payload>(recorded);
    recorded.clear();
    AppServices.getInstance().execute(() -> {
      for (Payload payload : batch) {
        try {
          new RpcClient.RequestHandle(Hosts.PRIMARY.baseUrl(), payload.getPath(),
              payload.toByteArray()).execute();
        } catch (IOException e) {
          Logger.warn("Recorded request not sent: " + e);
        }
      }
    });
  }
}
