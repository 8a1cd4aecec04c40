/*
 * Growable byte buffer that writes into arrays borrowed from the shared pool. Writes append at
 * length. grow swaps in a larger pooled array when needed and returns the old one to the pool.
 * toByteArray copies the written prefix, and release gives the current array back, leaving the
 * object without a buffer.
 */
package com.bridenia.rpc.dependency;

import java.util.Arrays;

public class ByteArrayOutput implements ByteSink {
    private static final BufferPool POOL = BufferPool.INSTANCE;

    private byte[] buf;
    private int length;

    public ByteArrayOutput() {
        this(16);
    }

    public ByteArrayOutput(int size) {
        // The pooled array may be larger than size and may hold old bytes. Only the first length
        // bytes are meaningful.
        buf = POOL.acquire(size);
    }

    public int length() {
        return length;
    }

    /**
     * Moves the logical end anywhere within the current array. Extending it exposes whatever bytes
     * the array already holds.
     */
    public void length(int i) {
        Checks.checkArgument(i >= 0, "i >= 0");
        if (i > buf.length) {
            Checks.fail("i <= " + buf.length);
        }
        length = i;
    }

    public byte[] getBuffer() {
        return buf;
    }

    @Override
    public void write(byte b) {
        grow(length + 1);
        buf[length] = b;
        length++;
    }

    @Override
    public void write(byte[] bytes, int start, int length) {
        grow(this.length + length);
        System.arraycopy(bytes, start, buf, this.length, length);
        this.length += length;
    }

    @Override
    public void write(byte[] b) {
        write(b, 0, b.length);
    }

    public byte[] toByteArray() {
        return Arrays.copyOfRange(buf, 0, length);
    }

    /**
     * Relies on acquire rounding up. For example, a 17th byte written into a 16-byte buffer
     * requests 17 and receives a 64-byte array.
     */
    private void grow(int i) {
        if (i > buf.length) {
            byte[] prev = buf;
            buf = POOL.acquire(i);
            System.arraycopy(prev, 0, buf, 0, prev.length);
            POOL.release(prev);
        }
    }

    public void release() {
        if (buf != null) {
            POOL.release(buf);
        }
        buf = null;
        length = 0;
    }
}
