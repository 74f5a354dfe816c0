package com.appbrain.core;

/**
 * Abstract class for implementing a listener.
 */
public abstract class AbstractHandler implements Dispatcher.Listener
{
}
