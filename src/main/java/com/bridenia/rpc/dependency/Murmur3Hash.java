/*
 * Computes a 32-bit hash of a character sequence in the style of MurmurHash3. Each 32-bit block
 * holds two UTF-16 chars, and the default seed is used when none is given.
 */
package com.bridenia.rpc.dependency;

public class Murmur3Hash {
    private static final int C1 = 0xcc9e2d51;
    private static final int C2 = 0x1b873593;
    private static final int R1 = 15;
    private static final int R2 = 13;
    private static final int M = 5;
    private static final int N = 0xe6546b64;
    private static final int DEFAULT_SEED = 104729;

    public static int hash(CharSequence data) {
        return hashWithSeed(data, DEFAULT_SEED);
    }

    public static int hashWithSeed(CharSequence data, int seed) {
        int len = data.length();
        int hash = seed;
        int i = 0;
        int j = 0;
        int x;
        while (i++ < (len >> 1)) {
            // Packs chars j and j+1 into one int, with the first char in the low 16 bits. A length
            // of 5 runs two passes, over chars 0 to 3.
            x = (data.charAt(j) | (data.charAt(++j) << 16)) * C1;
            hash ^= Integer.rotateLeft(x, R1) * C2;
            hash = Integer.rotateLeft(hash, R2) * M + N;
            j++;
        }
        // With an odd length the last char is mixed in alone, without the extra rotate-and-add on
        // hash.
        if (j < len) {
            x = data.charAt(j) ^ 0;
            hash ^= Integer.rotateLeft(x * C1, R1) * C2;
        }
        // Mixes in the length in bytes: two per char, hence len << 1.
        hash ^= len << 1;

        // Final avalanche so every input bit affects every output bit.
        hash = (hash ^ (hash >>> 16)) * 0x85ebca6b;
        hash = (hash ^ (hash >>> 13)) * 0xc2b2ae35;
        return hash ^ (hash >>> 16);
    }
}
