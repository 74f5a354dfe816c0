package util;

/** Makes the value of a Lazy. */
public interface ValueFactory {
  Object create();
}
