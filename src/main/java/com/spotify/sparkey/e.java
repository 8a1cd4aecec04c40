package com.spotify.sparkey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class e {
  private static final Logger log = LoggerFactory.getLogger(e.class);

  /**
   * Convert signed byte to unsigned byte.
   *
   * @param b byte
   * @return non-negative byte
   */
  static int a(final byte b) {
    // Masking stops sign extension, so byte -1 becomes 255 rather than -1.
    return ((int) b) & 0xFF;
  }

}
