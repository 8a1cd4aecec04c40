/*
 * Byte input. readFully fills the whole array through readInto.
 */
package com.bridenia.rpc.dependency;

public interface ByteSource {
    byte readByte();

    void readInto(byte[] buf, int start, int length);

    default void readFully(byte[] buf) {
        readInto(buf, 0, buf.length);
    }
}
