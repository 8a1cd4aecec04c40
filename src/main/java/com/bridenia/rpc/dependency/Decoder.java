/*
 * Decodes a value of type E from a ByteReader, the counterpart of Encoder.
 */
package com.bridenia.rpc.dependency;

/**
 * 字节解码器。
 */
public interface Decoder<E> {
    E decode(ByteReader input);
}
