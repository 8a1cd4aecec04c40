/*
 * Adapts RandomAccessFile to RandomAccessSource by delegating each call straight to the file, so
 * closing this closes the file. readFully throws EOFException when the file ends first, which
 * ByteReader.openRange turns into a RuntimeException.
 */
package com.bridenia.rpc.dependency;

import java.io.IOException;
import java.io.RandomAccessFile;

final class RandomAccessFileSource implements RandomAccessSource {
    final RandomAccessFile file;

    RandomAccessFileSource(RandomAccessFile file) {
        this.file = file;
    }

    @Override
    public void close() throws IOException {
        file.close();
    }

    @Override
    public void seek(long offset) throws IOException {
        file.seek(offset);
    }

    @Override
    public void readFully(byte[] bytes) throws IOException {
        file.readFully(bytes);
    }

    @Override
    public void readFully(byte[] bytes, int offset, int length) throws IOException {
        file.readFully(bytes, offset, length);
    }

    @Override
    public long length() throws IOException {
        return file.length();
    }
}
