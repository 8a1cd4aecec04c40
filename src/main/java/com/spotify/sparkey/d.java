package com.spotify.sparkey;

final class d {

  // MurmurHash3, x86 32-bit variant
  static int b(byte[] key, int len, int seed) {

    int h1 = seed;
    int c1 = 0xcc9e2d51;
    int c2 = 0x1b873593;
    // Whole 4-byte blocks only; the 0 to 3 trailing bytes are folded in by the switch below.
    int nblocks = len / 4;
    for (int i = 0; i < nblocks; i++) {
      int k1 = c(key, i * 4) * c1;
      k1 = (k1 << 15) | (k1 >>> 17);
      k1 *= c2;

      h1 ^= k1;
      h1 = (h1 << 13) | (h1 >>> 19);
      h1 = h1 * 5 + 0xe6546b64;
    }
    int k1 = 0;
    // Cases fall through on purpose, so a 3-byte tail also takes bytes 1 and 0 before the single
    // mix step.
    switch (len & 0x03) {
      case 3:
        k1 ^= e.a(key[nblocks * 4 + 2]) << 16;
      case 2:
        k1 ^= e.a(key[nblocks * 4 + 1]) << 8;
      case 1:
        k1 ^= e.a(key[nblocks * 4]);
        k1 *= c1;
        k1 = (k1 << 15) | (k1 >>> 17);
        k1 *= c2;
        h1 ^= k1;
    }
    // Mixing in the length keeps inputs that differ only by trailing zero bytes apart.
    h1 ^= len;

    // fmix
    h1 ^= h1 >>> 16;
    h1 *= 0x85ebca6b;
    h1 ^= h1 >>> 13;
    h1 *= 0xc2b2ae35;
    h1 ^= h1 >>> 16;
    return h1;

  }

  // reads a little-endian int starting at byte pos
  private static int c(byte[] data, int pos) {
    return (e.a(data[pos]) |
        e.a(data[pos + 1]) << 8 |
        e.a(data[pos + 2]) << 16 |
        e.a(data[pos + 3]) << 24);
  }

  // reads the little-endian long with index longPos
  private static long d(byte[] data, int longPos) {
    int bytePos = longPos * 8;
    return ((((long) c(data, bytePos)) & 0xffffffffL) |
        ((((long) c(data, bytePos + 4)) & 0xffffffffL) << 32));
  }

  // 64-bit finalization mix
  private static long h(long k) {
    k ^= k >>> 33;
    k *= 0xff51afd7ed558ccdL;
    k ^= k >>> 33;
    k *= 0xc4ceb9fe1a85ec53L;
    k ^= k >>> 33;
    return k;
  }

  // MurmurHash3, x64 128-bit variant; returns the first 64-bit half
  static long c(byte[] data, int len, int salt) {
    final long c1 = 0x87c37b91114253d5L;
    final long c2 = 0x4cf5ad432745937fL;
    final long c3 = 0x52dce729;
    final long c4 = 0x38495ab5;
    final long c5 = 5;

    // The salt is widened without sign extension, so a negative salt gives a seed in 0..2^32-1.
    long a = salt & 0xFFFFFFFFL;
    long b = a;
    long c, d, k2;

    // Each block is two little-endian longs; a 40-byte key gives 2 blocks and an 8-byte tail.
    int nblocks = len / 16;
    for (int i = 0; i < nblocks; i++) {
      long w0 = d(data, i * 2);
      long w1 = d(data, i * 2 + 1);

      a = c(a ^ c(w0 * c1, 31) * c2, 27) + b;
      a = a * c5 + c3;

      b = c(b ^ c(w1 * c2, 33) * c1, 31) + a;
      b = b * c5 + c4;
    }

    int tail = nblocks * 16;
    int remainder = len & 0xf;
    d = 0;
    k2 = 0;
    // Tail bytes 8 to 14 feed the second lane and bytes 0 to 7 the first; fall-through means a
    // remainder of 9 or more mixes both lanes.
    switch (remainder) {
      case 15:
        k2 ^= ((long) e.a(data[tail + 14])) << 48;
      case 14:
        k2 ^= ((long) e.a(data[tail + 13])) << 40;
      case 13:
        k2 ^= ((long) e.a(data[tail + 12])) << 32;
      case 12:
        k2 ^= ((long) e.a(data[tail + 11])) << 24;
      case 11:
        k2 ^= ((long) e.a(data[tail + 10])) << 16;
      case 10:
        k2 ^= ((long) e.a(data[tail + 9])) << 8;
      case 9:
        k2 ^= (((long) e.a(data[tail + 8])) << 0);
        k2 *= c2;
        k2 = c(k2, 33);
        k2 *= c1;
        b ^= k2;
      case 8:
        d ^= ((long) e.a(data[tail + 7])) << 56;
      case 7:
        d ^= ((long) e.a(data[tail + 6])) << 48;
      case 6:
        d ^= ((long) e.a(data[tail + 5])) << 40;
      case 5:
        d ^= ((long) e.a(data[tail + 4])) << 32;
      case 4:
        d ^= ((long) e.a(data[tail + 3])) << 24;
      case 3:
        d ^= ((long) e.a(data[tail + 2])) << 16;
      case 2:
        d ^= ((long) e.a(data[tail + 1])) << 8;
      case 1:
        d ^= (((long) e.a(data[tail + 0])) << 0);
        d *= c1;
        d = c(d, 31);
        d *= c2;
        a ^= d;
    }
    c = a ^ len;
    d = b ^ len;
    // The lanes are cross-added before and after the final mix, so the returned half depends on
    // both.
    a = c + d;
    b = d + a;
    c = h(a);
    d = h(b);

    long h0 = c + d;

    return h0;
  }

  // 64-bit rotate left
  private static long c(final long v, final int n) {
    // Used here only with n of 27, 31 and 33, so the opposite shift is never 0 or 64.
    return (v << n) | (v >>> (64 - n));
  }


}
