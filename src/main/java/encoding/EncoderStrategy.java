package encoding;

import java.util.zip.CRC32;

/**
 * Computes the checksum a payload carries: the CRC32 of its body.
 */
public class EncoderStrategy {

  public long checksum(byte[] body) {
    CRC32 crc = new CRC32();
    crc.update(body);
    return crc.getValue();
  }
}
