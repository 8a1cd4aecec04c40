package com.spotify.sparkey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Declared final: the class holds only static members and cannot be extended.
 */
public final class Util {
  private static final Logger log = LoggerFactory.getLogger(Util.class);

  /**
   * Convert signed byte to unsigned byte.
   *
   * @param b byte
   * @return non-negative byte
   */
  static int unsignedByte(final byte b) {
    // Masking stops sign extension, so byte -1 becomes 255 rather than -1.
    return b & 0xFF;
  }

}
