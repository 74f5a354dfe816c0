/*
 * Singleton request client, built on BaseRequest and bound to Hosts.PRIMARY, that sends update and
 * event protos and parses the replies into ServerResponse. buildRequest routes every request
 * through an anonymous StatsTracker. Its track hook attaches AppStats only to UpdateRequest
 * builders and leaves other requests unchanged.
 */
package com.appbrain.core;

import message.RequestInfo;
import messages.AppEvent;
import messages.AppStats;
import messages.ServerResponse;
import proto.PrefValue;
import proto.ProtoParseException;
import proto.UpdateRequest;
import request.BaseRequest;
import rpc.RpcClient;

/**
 * Class that is responsible for managing request to the server.
 */
public final class RequestManager extends BaseRequest {

  private static RequestManager instance;

  public static synchronized RequestManager getInstance() {
    if (instance == null) {
      instance = new RequestManager();
    }
    return instance;
  }

  private final StatsTracker statsTracker = new StatsTracker() {

    @Override
    public final void track(PrefValue.Request request, AppStats stats) {
      // Only update requests carry stats; event builders pass through untouched.
      if (request instanceof UpdateRequest.Builder) {
        ((UpdateRequest.Builder) request).setStats(stats);
      }
    }
  };

  @Override
  protected final RpcClient.RequestHandle buildRequest(RequestInfo requestInfo, String path) {
    return statsTracker.newRequest(requestInfo, path);
  }

  /**
   * Returns null when execute yields no bytes; otherwise the bytes are parsed, and a parse failure
   * surfaces as ProtoParseException.
   */
  final ServerResponse fetchUpdate(UpdateRequest update) throws ProtoParseException {
    byte[] bytes = execute(update.toBuilder(), "up");
    if (bytes == null) {
      return null;
    }
    return ServerResponse.parseFrom(bytes);
  }

  /**
   * Sends one event to the "ev" path. Returns null when no bytes come back; an unreachable server
   * throws.
   */
  final ServerResponse sendAppEvent(AppEvent event) throws ProtoParseException {
    byte[] bytes = execute(event.toBuilder(), "ev");
    return bytes == null ? null : ServerResponse.parseFrom(bytes);
  }

  RequestManager() {
    super(Hosts.PRIMARY);
  }
}
