/*
 * Reads a user's daily activity from one of three Cassandra-backed stores, choosing the store by
 * the bucket computed from the uid. All three use the same keyspace but separate contact points,
 * and all connect once when the shared instance is created. Rows are decoded as history
 * DailyActivity records and converted to handi ones. With fill set, the result is padded so each
 * date from start to end appears, using placeholder entries for days without data.
 */
package client.handi;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.bridenia.rpc.dependency.ByteReader;
import com.netflix.config.DynamicPropertyFactory;

import convert.DailyActivityConverter;

import handi.DailyActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import me.teldedor.uid.UidKeys;
import me.teldedor.utils.DateTimeUtils;

import store.CassandraStore;
import store.KVStore;

public class HistoryClient {

    private KVStore<List<byte[]>>  store;
    /**
     * Second and third stores share the keyspace with store and differ only in contact points.
     */
    private KVStore<List<byte[]>>  store2;
    private KVStore<List<byte[]>>  store3;
    private DynamicPropertyFactory propertyFactory = DynamicPropertyFactory.getInstance();
    private static final HistoryClient historyClient = new HistoryClient();

    public static final HistoryClient getInstance() {
        return historyClient;
    }

    private HistoryClient() {
        String keyspace = propertyFactory.getStringProperty("handiKeyspace", "se77en").get();
        this.store = new CassandraStore(keyspace);
        String contactPoints = propertyFactory.getStringProperty("contactPoints", null).get();
        this.store.connect(contactPoints);

        String contactPoints2 = propertyFactory.getStringProperty("contactPoints2", null).get();
        // Each store connects in turn here, so any of the three failing to connect stops the
        // shared instance from being built.
        this.store2 = new CassandraStore(keyspace);
        this.store2.connect(contactPoints2);


        String contactPoints3 = propertyFactory.getStringProperty("contactPoints3", null).get();
        this.store3 = new CassandraStore(keyspace);
        this.store3.connect(contactPoints3);
    }

    // Buckets served by each of the three stores.
    private static final Set<Long> store1Shards = Sets.newHashSet(30L, 33L, 36L, 39L, 42L, 45L, 31L, 34L, 37L, 40L, 43L, 46L, 32L, 35L, 38L, 41L, 44L, 47L, 0L, 1L, 2L, 3L, 4L, 5L, 9L, 11L, 13L, 15L, 17L, 19L);
    private static final Set<Long> store2Shards = Sets.newHashSet(24L, 25L, 26L, 27L, 28L, 29L, 48L, 49L, 50L, 50L, 51L, 52L, 53L, 54L, 55L, 56L, 57L, 58L, 59L);
    /**
     * The three sets as listed do not overlap and together cover buckets 0 to 59, so each of those
     * buckets maps to exactly one store.
     */
    private static final Set<Long> store3Shards = Sets.newHashSet(6L, 7L, 8L, 10L, 12L, 21L, 14L, 16L, 22L, 18L, 20L, 23L);


    public List<DailyActivity> get(String uid, long start, long end, boolean fill) {
        long checksum = UidKeys.checksum(uid);
        long bucket = UidKeys.bucket(uid);

        // Starts empty so a bucket in none of the sets yields no rows; with fill the result is
        // then all placeholders.
        List<byte[]> list = Lists.newArrayList();

        // For example bucket 7 is only in store3Shards, so the first two checks fail and store3 is
        // read.
        if (store1Shards.contains(bucket)) {
            list = store.get(bucket, checksum, start, end);
        } else if (store2Shards.contains(bucket)) {
            list = store2.get(bucket, checksum, start, end);
        } else if (store3Shards.contains(bucket)) {
            list = store3.get(bucket, checksum, start, end);
        }

        // Each row is decoded with the history DailyActivity type, not DeviceDay as in the
        // client-package history reader.
        List<DailyActivity> activities = list.stream()
                .map(bytes -> DailyActivityConverter.toHandiDailyActivity(new me.teldedor.db.history.DailyActivity().decode(new ByteReader(bytes))))
                .collect(Collectors.toList());

        if (fill) {
            // Padding happens after conversion so real entries can overwrite the placeholders by
            // day.
            return wrapDailyActivityList(activities, start, end);
        }

        return activities;
    }

    private List<DailyActivity> unique(List<DailyActivity> list) {
        // Tracks days already taken so only the first activity seen for each day is kept, in input
        // order.
        Set<Integer> set = Sets.newHashSet();
        List<DailyActivity> result = Lists.newArrayList();
        for (DailyActivity activity : list) {
            int day = activity.getDay();
            if (!set.contains(day)) {
                result.add(activity);
                set.add(day);
            }
        }
        return result;
    }



    public void asyncGet(String uid, long start, long end, Consumer<List<DailyActivity>> consumer, boolean fill) {
        long checksum = UidKeys.checksum(uid);
        long bucket = UidKeys.bucket(uid);
        KVStore<List<byte[]>> store;
        // Only store1Shards and store3Shards are checked; every other bucket, including those
        // outside 0 to 59, is read from store2, unlike get.
        if (store1Shards.contains(bucket)) {
            store = this.store;
        } else if (store3Shards.contains(bucket)) {
            store = this.store3;
        } else {
            store = this.store2;
        }
        store.asyncGet(bucket, checksum, start, end, (list) -> {
            List<DailyActivity> activities = list.stream()
                    .map(bytes -> DailyActivityConverter.toHandiDailyActivity(new me.teldedor.db.history.DailyActivity().decode(new ByteReader(bytes))))
                    .collect(Collectors.toList());
            if (fill) {
                consumer.accept(wrapDailyActivityList(activities, start, end));
            } else {
                consumer.accept(activities);
            }
        });
    }

    private List<DailyActivity> wrapDailyActivityList(List<DailyActivity> list, long start, long end) {
        // LinkedHashMap keeps the date order from listDates, and overwriting an existing key keeps
        // its original position.
        Map<Integer, DailyActivity> map = Maps.newLinkedHashMap();
        DateTimeUtils.listDates(start, end).forEach(day -> map.put(day.intValue(), DailyActivity.noActivity(day.intValue())));
        // Suppose listDates yields days A, B and C and only B has data: the result is
        // noActivity(A), B's activity, noActivity(C). An activity whose day is not in the range is
        // added at the end, and a later entry for the same day replaces an earlier one.
        list.forEach(activity -> map.put(activity.getDay(), activity));
        return new ArrayList<>(map.values());
    }

    public void close() {
        // All three stores are shut down, affecting every holder of the shared instance.
        store.shutdown();
        store2.shutdown();
        store3.shutdown();
    }

}
