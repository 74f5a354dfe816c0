/*
 * Maps integer ids to ad callbacks, so other code can keep just an id and later deliver lifecycle
 * events to the right callback. register returns the id at once but stores the entry by posting to
 * the main thread. dispatch also runs on the main thread, where it delivers at most one onCreated,
 * one onAdClicked and one final onDismissed or onError per id.
 */
package com.appbrain.core;

import android.util.SparseArray;

import java.util.concurrent.atomic.AtomicInteger;

import api.AdCallback;
import util.DeviceInfo;
import util.Logger;

public abstract class ListenerRegistry {
  private static final SparseArray<ListenerEntry> listeners = new SparseArray<ListenerEntry>();
  private static final AtomicInteger nextId = new AtomicInteger();

  /**
   * Register an AdCallback and return an id for it.
   */
  public static int register(final AdCallback listener) {
    if (listener == null) {
      // Do not register NULL listeners.
      return -1;
    }
    // -1 means "no listener", so when the counter wraps past Integer.MAX_VALUE into negative
    // values, -1 is skipped.
    int i = -1;
    while (i == -1) {
      i = nextId.incrementAndGet();
    }
    final int id = i;
    DeviceInfo.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        listeners.put(id, new ListenerEntry(listener));
      }
    });
    return id;
  }

  public static void dispatch(final int id, final ListenerEvent event) {
    if (id == -1) {
      return;
    }
    DeviceInfo.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        ListenerEntry entry = listeners.get(id);
        if (entry == null) {
          Logger.error("Event listener ID unknown: " + event + " id " + id);
          return;
        }
        try {
          switch (event) {
            case CREATED:
              // These flags drop repeated CREATED and AD_CLICKED events.
              if (!entry.created) {
                entry.created = true;
                entry.callback.onCreated();
              }
              break;
            case CREATION_FAILED:
              try {
                // A failure after creation is reported as a dismissal that carries the click
                // state; a failure before creation is reported as an error.
                if (entry.created) {
                  entry.callback.onDismissed(entry.clicked);
                } else {
                  entry.callback.onError(AdCallback.AdErrorCode.ERROR);
                }
              } finally {
                // The finally block removes the entry even if the callback throws. Later events
                // for this id then hit the unknown-id log.
                listeners.remove(id);
              }
              break;
            case DISMISSED:
              try {
                entry.callback.onDismissed(entry.clicked);
              } finally {
                listeners.remove(id);
              }
              break;
            case AD_CLICKED:
              if (!entry.clicked) {
                entry.clicked = true;
                entry.callback.onAdClicked();
              }
              break;
          }
        } catch (Throwable ex) {
          ex.printStackTrace();
        }
      }
    });
  }

  /**
   * An entry which stores meta data for an AdCallback
   */
  private static final class ListenerEntry {
    final AdCallback callback;
    boolean created;
    boolean clicked;

    ListenerEntry(AdCallback callback) {
      this.callback = callback;
    }
  }

  public enum ListenerEvent {
    // An ad has been created.
    CREATED,
    // The ad could not be created.
    CREATION_FAILED,
    // The ad was dismissed.
    DISMISSED,
    // A click was registered for this ad.
    AD_CLICKED,
  }
}
