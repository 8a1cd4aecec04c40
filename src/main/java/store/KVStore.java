package store;

import java.util.List;
import java.util.function.Consumer;

/**
 * Key value store
 *
 */
public interface KVStore<T> {
    /**
     * contactPoints is a comma-separated list of "host:port" entries.
     */
    void connect(String contactPoints);

    void shutdown();

    /**
     * Both time bounds are inclusive. Returns the stored data values.
     */
    List<byte[]> get(long shard, long key, long startTime, long endTime);

    void asyncGet(long shard, long key, long startTime, long endTime, Consumer<T> onMessage);

    /**
     * Stores with the store's default ttl, if it has one, else without expiry.
     */
    boolean save(long shard, long key, long time, byte[] data);

    /**
     * A ttl of 0 or less stores the data without expiry.
     */
    boolean save(long shard, long key, long time, byte[] data, int ttl);

    void asyncSave(long shard, long key, long time, byte[] data, int ttl);

    void asyncSave(long shard, long key, long time, byte[] data);
}
