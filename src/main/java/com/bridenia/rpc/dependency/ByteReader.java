/*
 * Reads bytes sequentially from the window [first, last) of an array, tracking a cursor. Reading
 * past last throws RuntimeException "Unexpected EOF!", and setCursor can reposition anywhere
 * inside the window. openRange fills a pooled array from a random-access source. release returns
 * the array to the pool and parks the cursor at last, so readByte afterwards reports EOF.
 */
package com.bridenia.rpc.dependency;

import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

public class ByteReader implements ByteSource {
    private static final BufferPool POOL = BufferPool.INSTANCE;

    private final int first;
    private final int last;
    private byte[] buf;
    private int cursor;

    public ByteReader(byte[] buf) {
        this.buf = buf;
        this.cursor = 0;
        first = 0;
        last = buf.length;
    }

    /**
     * offset and length must both stay within buf. For example, a 10-byte array with offset 4 and
     * length 6 gives the window [4, 10).
     */
    public ByteReader(byte[] buf, int offset, int length) {
        Checks.checkArgument(offset >= 0 && offset <= buf.length, "cursor >= 0 && cursor <= buf.length");
        Checks.checkArgument(length >= 0 && length <= buf.length - offset, "length >= 0 && length <= buf.length - cursor");
        this.buf = buf;
        this.cursor = offset;
        first = offset;
        last = length + offset;
    }

    public static ByteReader openRange(RandomAccessSource source, long offset, int length) throws IOException {
        try {
            source.seek(offset);
            // The pooled array may be longer than length, but the window is limited to length, so
            // trailing stale bytes are never read. EOFException from the source becomes an
            // unchecked RuntimeException.
            final byte[] buf = POOL.acquire(length);
            source.readFully(buf, 0, length);
            return new ByteReader(buf, 0, length);
        } catch (EOFException e) {
            throw new RuntimeException("Unexpected EOF!");
        }
    }

    @Override
    public byte readByte() {
        if (cursor >= last) throw new RuntimeException("Unexpected EOF!");
        return buf[cursor++];
    }

    @Override
    public void readFully(byte[] dst) {
        readInto(dst, 0, dst.length);
    }

    @Override
    public void readInto(byte[] dst, int start, int length) {
        // The whole request is checked before copying, so a short window leaves the cursor and dst
        // unchanged.
        if (cursor + length > last) {
            throw new RuntimeException("Unexpected EOF!");
        }
        System.arraycopy(buf, cursor, dst, start, length);
        cursor += length;
    }

    public int getCursor() {
        return cursor;
    }

    /**
     * A cursor equal to last is allowed and means nothing is left to read.
     */
    public void setCursor(int cursor) {
        if (cursor < first || cursor > last) {
            Checks.fail("cursor >= " + first + " && cursor <= " + last);
        }
        this.cursor = cursor;
    }

    public int length() {
        return last - first;
    }

    public int available() {
        return last - cursor;
    }

    public byte[] getBuffer() {
        return buf;
    }

    /**
     * Copies only the window, not the whole array, which may be a larger pooled one.
     */
    public byte[] toByteArray() {
        return Arrays.copyOfRange(buf, first, last);
    }

    public void release() {
        if (buf != null) {
            POOL.release(buf);
        }
        buf = null;
        cursor = last;
    }
}
