/*
 * Writes an encoding into a ByteArrayOutput. The method signature does not use E.
 */
package com.bridenia.rpc.dependency;

/**
 * 字节编码器。
 */
public interface Encoder<E> {
    void encode(ByteArrayOutput output);
}
