/*
 * Computes non-cryptographic MurmurHash3 values over the first len bytes of an array: a 32-bit
 * hash built from 4-byte blocks and a 64-bit hash built from 16-byte blocks. Each variant mixes
 * every full little-endian block into its state, folds the leftover bytes through a fall-through
 * switch, mixes in the length, and then runs a shift-and-multiply finalizer.
 */
package com.spotify.sparkey;

final class MurmurHash3 {

  // MurmurHash3, x86 32-bit variant
  static int murmurHash3_x86_32(byte[] key, int len, int seed) {

    int h1 = seed;
    int c1 = 0xcc9e2d51;
    int c2 = 0x1b873593;
    // Integer division sets the tail aside: for len 7, nblocks is 1, so bytes 0–3 form the only
    // block and bytes 4–6 go to the switch.
    int nblocks = len / 4;
    for (int i = 0; i < nblocks; i++) {
      int k1 = getBlock32(key, i * 4) * c1;
      k1 = (k1 << 15) | (k1 >>> 17);
      k1 *= c2;

      h1 ^= k1;
      h1 = (h1 << 13) | (h1 >>> 19);
      h1 = h1 * 5 + 0xe6546b64;
    }
    int k1 = 0;
    // The cases fall through so that each leftover byte lands in k1 before the single mix in case
    // 1; with no leftover bytes, nothing is added.
    switch (len & 0x03) {
      case 3:
        k1 ^= Util.unsignedByte(key[nblocks * 4 + 2]) << 16;
      case 2:
        k1 ^= Util.unsignedByte(key[nblocks * 4 + 1]) << 8;
      case 1:
        k1 ^= Util.unsignedByte(key[nblocks * 4]);
        k1 *= c1;
        k1 = (k1 << 15) | (k1 >>> 17);
        k1 *= c2;
        h1 ^= k1;
    }
    // The length separates keys that leave the same state, such as an empty key and a single zero
    // byte, whose zero k1 changes nothing.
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
  private static int getBlock32(byte[] data, int pos) {
    return (Util.unsignedByte(data[pos]) |
        Util.unsignedByte(data[pos + 1]) << 8 |
        Util.unsignedByte(data[pos + 2]) << 16 |
        Util.unsignedByte(data[pos + 3]) << 24);
  }

  // reads the little-endian long with index longPos
  private static long getBlock64(byte[] data, int longPos) {
    int bytePos = longPos * 8;
    // Masking each half keeps a negative int's sign extension out of the upper bits; the second
    // int becomes the high half.
    return ((((long) getBlock32(data, bytePos)) & 0xffffffffL) |
        ((((long) getBlock32(data, bytePos + 4)) & 0xffffffffL) << 32));
  }

  // 64-bit finalization mix
  private static long fmix64(long k) {
    k ^= k >>> 33;
    k *= 0xff51afd7ed558ccdL;
    k ^= k >>> 33;
    k *= 0xc4ceb9fe1a85ec53L;
    k ^= k >>> 33;
    return k;
  }

  // MurmurHash3, x64 128-bit variant; returns the first 64-bit half
  static long murmurHash3_x64_64(byte[] data, int len, int salt) {
    final long c1 = 0x87c37b91114253d5L;
    final long c2 = 0x4cf5ad432745937fL;
    final long c3 = 0x52dce729;
    final long c4 = 0x38495ab5;
    final long c5 = 5;

    // The salt is widened as unsigned, so a salt of -1 starts both halves at 0xFFFFFFFF, not all
    // ones.
    long h1 = salt & 0xFFFFFFFFL;
    long h2 = h1;
    long mixed, k1, k2;

    int nblocks = len / 16;
    for (int i = 0; i < nblocks; i++) {
      long w0 = getBlock64(data, i * 2);
      long w1 = getBlock64(data, i * 2 + 1);

      // h1 uses the current h2, and h2 then uses the new h1, so these two updates must stay in
      // this order.
      h1 = rotl64(h1 ^ rotl64(w0 * c1, 31) * c2, 27) + h2;
      h1 = h1 * c5 + c3;

      h2 = rotl64(h2 ^ rotl64(w1 * c2, 33) * c1, 31) + h1;
      h2 = h2 * c5 + c4;
    }

    int tail = nblocks * 16;
    int remainder = len & 0xf;
    k1 = 0;
    k2 = 0;
    // For len 20, tail is 16 and remainder is 4, so only cases 4 to 1 run, filling k1 from bytes
    // 16–19 while k2 stays 0; remainders 9–15 first mix k2 into h2.
    switch (remainder) {
      case 15:
        k2 ^= ((long) Util.unsignedByte(data[tail + 14])) << 48;
      case 14:
        k2 ^= ((long) Util.unsignedByte(data[tail + 13])) << 40;
      case 13:
        k2 ^= ((long) Util.unsignedByte(data[tail + 12])) << 32;
      case 12:
        k2 ^= ((long) Util.unsignedByte(data[tail + 11])) << 24;
      case 11:
        k2 ^= ((long) Util.unsignedByte(data[tail + 10])) << 16;
      case 10:
        k2 ^= ((long) Util.unsignedByte(data[tail + 9])) << 8;
      case 9:
        k2 ^= (((long) Util.unsignedByte(data[tail + 8])) << 0);
        k2 *= c2;
        k2 = rotl64(k2, 33);
        k2 *= c1;
        h2 ^= k2;
      case 8:
        k1 ^= ((long) Util.unsignedByte(data[tail + 7])) << 56;
      case 7:
        k1 ^= ((long) Util.unsignedByte(data[tail + 6])) << 48;
      case 6:
        k1 ^= ((long) Util.unsignedByte(data[tail + 5])) << 40;
      case 5:
        k1 ^= ((long) Util.unsignedByte(data[tail + 4])) << 32;
      case 4:
        k1 ^= ((long) Util.unsignedByte(data[tail + 3])) << 24;
      case 3:
        k1 ^= ((long) Util.unsignedByte(data[tail + 2])) << 16;
      case 2:
        k1 ^= ((long) Util.unsignedByte(data[tail + 1])) << 8;
      case 1:
        k1 ^= (((long) Util.unsignedByte(data[tail + 0])) << 0);
        k1 *= c1;
        k1 = rotl64(k1, 31);
        k1 *= c2;
        h1 ^= k1;
    }
    // Both halves take in the length, are cross-added and finalized separately, and their sum is
    // returned.
    mixed = h1 ^ len;
    k1 = h2 ^ len;
    h1 = mixed + k1;
    h2 = k1 + h1;
    mixed = fmix64(h1);
    k1 = fmix64(h2);

    return mixed + k1;
  }

  // 64-bit rotate left
  private static long rotl64(final long v, final int n) {
    return (v << n) | (v >>> (64 - n));
  }


}
