package encoding;

import payload.Payload;

/**
 * Seals a payload before it is sent: sets the checksum its strategy computes from the body.
 */
public class PayloadEncoder {
  private final EncoderStrategy strategy;

  public PayloadEncoder(EncoderStrategy strategy) {
    this.strategy = strategy;
  }

  /** Returns the same builder, with the checksum set. */
  public Payload.Builder encode(Payload.Builder payload) {
    return payload.setChecksum(strategy.checksum(payload.getBody()));
  }
}
