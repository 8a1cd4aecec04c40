/*
 * Byte output target. The array overload writes the whole array through the ranged write.
 */
package com.bridenia.rpc.dependency;

public interface ByteSink {
    void write(byte b);

    void write(byte[] bytes, int offset, int length);

    default void write(byte[] bytes) {
        write(bytes, 0, bytes.length);
    }
}
