package proto;

/**
 * Turns bytes written by {@link PrefValue#toBytes()} back into a message of one type.
 */
public interface ProtoParser {
  PrefValue parse(byte[] bytes) throws ProtoParseException;
}
