package com.appbrain.core;

/**
 * Home of the listener type that the SDK's handlers and listeners share.
 */
public final class Dispatcher {
  private Dispatcher() {
  }

  /** Marks a handler or listener of the SDK. */
  public interface Listener {
  }
}
