package com.appbrain.core;

import java.util.List;

import messages.AppStats;
import payload.Payload;
import proto.PrefValue;

/**
 * The offerwall's tracker: with a list, it keeps each wrapped payload until flush() sends it.
 */
final class Recorder extends StatsTracker {

  Recorder(List<Payload> recorded) {
    super(recorded);
  }

  @Override
  public void track(PrefValue.Request request, AppStats stats) {
    // The stats travel in the payload; the offerwall's request has no field for them.
  }
}
