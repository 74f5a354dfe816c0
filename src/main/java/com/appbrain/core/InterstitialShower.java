/*
 * Decides whether to show an interstitial ad for an activity event, and shows at most one per
 * call. maybeShow gets the event list from loadEvents, which builds it from a Base64 config string
 * and a stored comeback mode. It then tries each event whose source matches and which the caller's
 * filter accepts, builds display options and targets for it, and stops at the first ad that is
 * actually shown. One shared instance holds the enabled flag and the time of the last shown ad,
 * and synchronization on that instance keeps calls to maybeShow from overlapping.
 */
package com.appbrain.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Base64;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import api.ComebackConfig;
import api.InterstitialOptions;
import messages.ActivityEvent;
import messages.AppEventParser;
import model.InterstitialEventType;
import proto.ProtoParseException;
import util.AppServices;
import util.Logger;

public class InterstitialShower {

  /**
   * Starts at Long.MIN_VALUE, so the 2-second check in maybeShow never blocks the first call. It
   * is set from elapsedRealtime only when an ad was shown.
   */
  private long lastShownTime = Long.MIN_VALUE;
  private boolean enabled = true;

  private InterstitialShower() {}

  /**
   * Lets the caller narrow which events with a matching source may trigger an ad.
   */
  public static interface EventFilter {
    boolean matches(ActivityEvent e);
  }

  private static abstract class Holder {
    private static final InterstitialShower instance = new InterstitialShower();
  }

  public static InterstitialShower getInstance() {
    return Holder.instance;
  }

  /**
   * Rebuilds the list on every call, so changes to the config or preferences apply to the next
   * maybeShow. A missing or undecodable config string gives an empty list before the comeback
   * handling runs.
   */
  private static List<ActivityEvent> loadEvents() {
    List<ActivityEvent> events = new ArrayList<ActivityEvent>();

    String base64Protos = Config.getString("actintevts", null);
    if (base64Protos != null) {
      try {
        // Uses the URL-safe Base64 alphabet; a malformed string throws IllegalArgumentException,
        // which is caught below.
        byte[] protoBytes = Base64.decode(base64Protos, Base64.URL_SAFE);

        AppEventParser eventList = AppEventParser.parseFrom(protoBytes);
        events.addAll(eventList.getEventsList());
      } catch (ProtoParseException e) {
        // Ignore
      } catch (IllegalArgumentException e) {
        // Ignore
      }
    }

    // Add or remove the comeback event according to the comeback
    // configuration.
    SharedPreferences prefs = AppServices.getInstance().getPrefs();
    // The stored int is used as an ordinal into ComebackMode; when the preference is unset,
    // FROM_DASHBOARD applies.
    ComebackConfig.ComebackMode comebackMode = ComebackConfig.ComebackMode.values()[prefs.getInt(
        "usrcmbtr_conf", ComebackConfig.ComebackMode.FROM_DASHBOARD.ordinal())];
    switch (comebackMode) {
      case FROM_DASHBOARD:
        // Keep the stored list. Nothing to do here.
        break;
      case OFF:
        // Remove any comeback events.
        for (Iterator<ActivityEvent> iter = events.iterator(); iter.hasNext();) {
          ActivityEvent event = iter.next();
          if (event.getSource() == ActivityEvent.EventSource.USER_COMEBACK) {
            iter.remove();
          }
        }
        break;
      case ON:
        // Add a comeback event if there is none.
        boolean hasComeback = false;
        for (ActivityEvent event : events) {
          if (event.getSource() == ActivityEvent.EventSource.USER_COMEBACK) {
            hasComeback = true;
            break;
          }
        }
        if (!hasComeback) {
          // The added event has an empty session and no target, display mode or value, so
          // maybeShow uses the default targets and a random value for it.
          ActivityEvent.AdEventBuilder builder = ActivityEvent.newBuilder();
          builder.setSession(ActivityEvent.Session.newBuilder().build());
          builder.setSource(ActivityEvent.EventSource.USER_COMEBACK);
          builder.setName("event_user_comeback");
          builder.validate();
          events.add(builder.build());

        }
        break;
      default:
        Logger.warn("Unhandled config: " + comebackMode);
    }
    return events;
  }

  final synchronized void maybeShow(Context context, ActivityEvent.EventSource source,
      EventFilter filter) {
    if (!enabled) {
      return;
    }
    // Example: an ad shown at elapsed time 10000 ms blocks calls until after 12000 ms; a call at
    // 11500 compares 10000 > 9500 and returns.
    if (lastShownTime > SystemClock.elapsedRealtime() - 2000) {
      // An interstitial was shown less than 2s ago; avoid showing another one
      // before the first one is displayed.
      return;
    }
    // Events are tried in list order, and a comeback event added by loadEvents comes last.
    for (ActivityEvent event : loadEvents()) {
      if (event.getSource() == source && filter.matches(event)) {
        InterstitialOptions options = new InterstitialOptions();
        options.setAdId(event.getAdId());
        if (event.hasDisplayMode()) {
          // A display mode value of 1 means fullscreen and 2 means dialog; any other value leaves
          // the option at its default.
          if (event.getDisplayModeValue() == 1) {
            options.setDisplayMode(InterstitialOptions.DisplayMode.FULLSCREEN);
          } else if (event.getDisplayModeValue() == 2) {
            options.setDisplayMode(InterstitialOptions.DisplayMode.DIALOG);
          }
        }

        ActivityEvent.EventTarget target;
        if (event.hasTarget()) {
          target = event.getTarget();
        } else {
          target = DefaultSettings.getDefaultTarget();
        }

        ActivityEvent.EventTarget fallbackTarget;
        if (event.hasFallbackTarget()) {
          fallbackTarget = event.getFallbackTarget();
        } else {
          fallbackTarget = DefaultSettings.getFallbackTarget();
        }

        // A value stored on the event replaces the random draw that is passed to show.
        double rand = event.hasValue() ? event.getValue() : RandomSource.nextDouble();
        InterstitialEventType eventType = null;

        // A source other than these two leaves eventType null; it is logged and still passed to
        // show.
        switch (event.getSource()) {
          case ACTIVITY_STARTED:
            eventType = InterstitialEventType.ACTIVITY_STARTED_INTERSTITIAL_EVENT;
            break;
          case USER_COMEBACK:
            eventType = InterstitialEventType.USER_COMEBACK_INTERSTITIAL_EVENT;
            break;
          default:
            Logger.error("Missing OfferWallSource for InterstitialEventType " + event.getSource());
            break;
        }
        // A new ad is built for each candidate event, so an ad that fails to show does not carry
        // over to the next event.
        InterstitialAd ad = new InterstitialAd(new InterstitialAdWrapper(options), target, null,
            null, false);
        ad.prepare(context);
        boolean shown = ad.show(context, fallbackTarget, rand, eventType);
        if (shown) {
          lastShownTime = SystemClock.elapsedRealtime();
        }
        if (shown) {
          // Don't evaluate further events, since we'd attempt to show an
          // interstitial too close together in time.
          return;
        }
      }
    }
  }

}
