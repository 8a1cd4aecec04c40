/*
 * Reads a user's stored bad-word count records for a range from a Cassandra-backed store. The uid
 * gives a bucket and checksum, each returned row is decoded into client.BadWords and then
 * converted to handi.BadWords. Its single instance connects at class initialisation using the
 * "handiBadWordStore" keyspace and "contactPoints66" properties, separate from the history
 * clients.
 */
package client.handi;

import com.bridenia.rpc.dependency.ByteReader;
import com.netflix.config.DynamicPropertyFactory;

import convert.BadWordsConverter;

import handi.BadWords;

import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import me.teldedor.uid.UidKeys;

import store.CassandraStore;
import store.KVStore;

public class BadWordClient {

    private KVStore<List<byte[]>>  store;
    private DynamicPropertyFactory propertyFactory = DynamicPropertyFactory.getInstance();
    /**
     * Eager singleton: the constructor, and so the connection, runs once when the class
     * initialises.
     */
    private static final BadWordClient badWordClient = new BadWordClient();

    public static final BadWordClient getInstance() {
        return badWordClient;
    }

    private BadWordClient() {
        String keyspace = propertyFactory.getStringProperty("handiBadWordStore", "se66en").get();
        this.store = new CassandraStore(keyspace);
        String contactPoints = propertyFactory.getStringProperty("contactPoints66", null).get();
        this.store.connect(contactPoints);
    }


    public List<BadWords> get(String uid, long start, long end) {
        long checksum = UidKeys.checksum(uid);
        long bucket = UidKeys.bucket(uid);
        return store.get(bucket, checksum, start, end)
                    .stream()
                    .map(bytes -> BadWordsConverter.toBadWords(new client.BadWords().decode(new ByteReader(bytes))))
                    .collect(Collectors.toList());
    }

    public void asyncGet(String uid, long start, long end, Consumer<List<BadWords>> consumer) {
        long checksum = UidKeys.checksum(uid);
        long bucket = UidKeys.bucket(uid);
        // The consumer receives the converted list from within the store's callback.
        store.asyncGet(bucket, checksum, start, end, (list) -> consumer
            .accept(
                    list.stream()
                            .map(bytes -> BadWordsConverter.toBadWords(new client.BadWords().decode(new ByteReader(bytes))))
                        .collect(Collectors.toList())
            )
        );
    }

    public void close() {
        // Closes the store for every holder of the shared instance.
        store.shutdown();
    }

}
