/*
 * Seekable byte source read by ByteReader.openRange: seek sets the read position, then readFully
 * must fill the requested range. wrap adapts a RandomAccessFile.
 */
package com.bridenia.rpc.dependency;

import java.io.Closeable;
import java.io.IOException;
import java.io.RandomAccessFile;

public interface RandomAccessSource extends Closeable {
    static RandomAccessSource wrap(RandomAccessFile f) {
        return new RandomAccessFileSource(f);
    }

    void readFully(byte[] buf, int offset, int length) throws IOException;

    void readFully(byte[] bytes) throws IOException;

    void seek(long offset) throws IOException;

    long length() throws IOException;
}
