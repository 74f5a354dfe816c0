package util;

/**
 * A value made by its factory on the first get() and reused after that.
 */
public final class Lazy {
  private final ValueFactory factory;
  private Object value;
  private boolean computed;

  public Lazy(ValueFactory factory) {
    this.factory = factory;
  }

  public synchronized Object get() {
    if (!computed) {
      value = factory.create();
      computed = true;
    }
    return value;
  }

  public synchronized boolean isComputed() {
    return computed;
  }
}
