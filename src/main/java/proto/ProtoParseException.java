package proto;

/**
 * Thrown when bytes cannot be decoded into a message.
 */
public class ProtoParseException extends Exception {

  public ProtoParseException(String message) {
    super(message);
  }
}
