/*
 * Keeps reusable byte arrays grouped by length, held through soft references so the garbage
 * collector can reclaim idle ones. acquire rounds a requested size up to a standard bucket and
 * takes the first still-live array from that bucket's queue. When the queue is missing or drained
 * it allocates a new array instead. release files an array under its exact length and creates that
 * length's queue on first use. The map and queues are concurrent collections, so calls from
 * several threads may interleave, and INSTANCE is the shared pool the stream classes use.
 */
package com.bridenia.rpc.dependency;

import java.lang.ref.SoftReference;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;

public class BufferPool {

    public static final BufferPool INSTANCE = new BufferPool();

    /**
     * 将buffer的大小向上取整到标准尺寸。
     * @param n 原大小
     * @return 规定后的大小。
     */
    private int roundUpSize(int n) {
        // Buckets are 16, 64, 256, then powers of four from 2^10 to 2^28. For example, 100 becomes
        // 256 and 1025 becomes 4096. Zero and negative sizes give 16. Sizes above 2^28 come back
        // unchanged, so each such length forms its own bucket.
        if (n <= 16) return 16;
        if (n <= 64) return 64;
        if (n <= 256) return 256;
        if (n <= 1 << 10) return 1 << 10;
        if (n <= 1 << 12) return 1 << 12;
        if (n <= 1 << 14) return 1 << 14;
        if (n <= 1 << 16) return 1 << 16;
        if (n <= 1 << 18) return 1 << 18;
        if (n <= 1 << 20) return 1 << 20;
        if (n <= 1 << 22) return 1 << 22;
        if (n <= 1 << 24) return 1 << 24;
        if (n <= 1 << 26) return 1 << 26;
        if (n <= 1 << 28) return 1 << 28;
        return n;
    }

    /**
     * key: buffer尺寸
     * value: SoftReference的数组 <code>byte[]</code>
     */
    private final ConcurrentMap<Integer, Queue<SoftReference<byte[]>>> buffersBySize = new ConcurrentHashMap<>();

    /**
     * 从池中取出一个buffer，池中没有可用的则新建。
     *
     * @param minSize 预期最小尺寸
     * @return <code>byte[]</code>
     */
    public byte[] acquire(int minSize) {
        int size = roundUpSize(minSize);
        // Lookup uses the rounded size. An array is only handed back if its length equals that
        // bucket size.
        Queue<SoftReference<byte[]>> buffers = buffersBySize.get(size);
        if (buffers == null) return new byte[size];
        SoftReference<byte[]> ref;
        byte[] buf;
        // Cleared references are dropped as they are polled, and the loop stops at the first live
        // array. Returned arrays are not zeroed, so they may still hold bytes from earlier use.
        while ((ref = buffers.poll()) != null) {
            if ((buf = ref.get()) != null) {
                return buf;
            }
        }
        return new byte[size];
    }

    /**
     * 将buffer放回池中。
     *
     * @param buf 要回收的buffer
     */
    public void release(byte[] buf) {
        int size = buf.length;
        Queue<SoftReference<byte[]>> buffers = buffersBySize.get(size);
        if (buffers == null) {
            Queue<SoftReference<byte[]>> prev;
            buffers = new ConcurrentLinkedQueue<>();
            // If another thread installed a queue for this size first, that queue is adopted, so
            // the array is not added to a queue the map no longer holds.
            if ((prev = buffersBySize.putIfAbsent(size, buffers)) != null) {
                buffers = prev;
            }
        }
        buffers.add(new SoftReference<>(buf));
    }

    /**
     * 获取 minSize 对应的标准尺寸下池中 buffer 的数量
     * @param minSize 预期最小尺寸
     * @return 该尺寸下池中 buffer 的数量
     */
    int pooledCount(int minSize) {
        // This counts queued references, including ones whose arrays have already been collected.
        int size = roundUpSize(minSize);
        Queue<SoftReference<byte[]>> buffers = buffersBySize.get(size);
        return buffers == null ? 0 : buffers.size();
    }

    @Override
    public String toString() {
        return buffersBySize.toString();
    }
}
