/*
 * Reads a user's stored daily activity over a range and turns each stored row into a client-side
 * DailyActivity. The uid is reduced to a bucket and checksum that, with start and end, select rows
 * in a Cassandra-backed store. Each byte array is decoded as a DeviceDay, then converted. The
 * single shared instance connects during class initialisation using the "keyspace" and
 * "contactPoints" properties.
 */
package client;

import com.bridenia.rpc.dependency.ByteReader;
import com.netflix.config.DynamicPropertyFactory;

import convert.DailyActivityConverter;

import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import me.teldedor.db.history.DeviceDay;
import me.teldedor.uid.UidKeys;

import store.CassandraStore;
import store.KVStore;

public class HistoryClient {

    private KVStore<List<byte[]>>  store;
    private DynamicPropertyFactory propertyFactory = DynamicPropertyFactory.getInstance();
    /**
     * Built eagerly, so the store connects as soon as the class is initialised and every caller
     * shares that one connection.
     */
    private static final HistoryClient historyClient = new HistoryClient();

    public static final HistoryClient getInstance() {
        return historyClient;
    }

    private HistoryClient() {
        // Properties are read once here; later changes to them do not reach this instance.
        String keyspace = propertyFactory.getStringProperty("keyspace", "se7en").get();
        this.store = new CassandraStore(keyspace);
        String contactPoints = propertyFactory.getStringProperty("contactPoints", null).get();
        this.store.connect(contactPoints);
    }


    public List<DailyActivity> get(String uid, long start, long end) {
        long checksum = UidKeys.checksum(uid);
        long bucket = UidKeys.bucket(uid);
        // Rows are decoded and converted in the order the store returns them.
        return store.get(bucket, checksum, start, end)
                    .stream()
                    .map(bytes -> DailyActivityConverter.toClientDailyActivity(new DeviceDay().decodeFields(new ByteReader(bytes))))
                    .collect(Collectors.toList());
    }

    public void asyncGet(String uid, long start, long end, Consumer<List<DailyActivity>> consumer) {
        long checksum = UidKeys.checksum(uid);
        long bucket = UidKeys.bucket(uid);
        // Decoding and conversion run inside the store's callback, and the consumer gets the
        // converted list there.
        store.asyncGet(bucket, checksum, start, end, (list) -> consumer
            .accept(
                    list.stream()
                        .map(bytes -> DailyActivityConverter.toClientDailyActivity(new DeviceDay().decodeFields(new ByteReader(bytes))))
                        .collect(Collectors.toList())
            )
        );
    }

    public void close() {
        // Shuts down the store shared by every user of getInstance.
        store.shutdown();
    }

}
