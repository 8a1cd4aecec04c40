/*
 * Runs against a live Cassandra server to check that rows saved under an id and key come back for
 * an inclusive range of integer columns. The test reads them both directly and through a callback,
 * and checks that short TTLs, given per save or as a store default, drop rows.
 */
package store;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * Needs the server that run.sh starts, with the schema applied.
 */
public class CassandraStoreTest {

    @Test
    public void savesAndReadsAnInclusiveTimeRange() throws Exception {
        CassandraStore store = new CassandraStore("se7en");
        store.connect(System.getProperty("contactPoints"));
        // A nanosecond clock value as the key keeps each run's rows apart from those left by
        // earlier runs.
        long key = System.nanoTime();
        store.save(7, key, 20170101, new byte[] {1});
        // The trailing argument is a TTL in seconds, here one hour, long enough to outlive the
        // test.
        store.save(7, key, 20170102, new byte[] {2, 2}, 3600);
        store.save(7, key, 20170103, new byte[] {3});
        store.asyncSave(7, key, 20170104, new byte[] {4}, 1);
        // A second store on the same keyspace whose one-second default TTL applies to saves that
        // give none.
        CassandraStore expiring = new CassandraStore("se7en", 1);
        expiring.connect(System.getProperty("contactPoints"));
        expiring.save(7, key, 20170105, new byte[] {5});

        // Both bounds are included, and rows come back in ascending column order.
        List<byte[]> rows = store.get(7, key, 20170101, 20170102);
        assertEquals(2, rows.size());
        assertArrayEquals(new byte[] {1}, rows.get(0));
        assertArrayEquals(new byte[] {2, 2}, rows.get(1));

        CompletableFuture<List<byte[]>> async = new CompletableFuture<>();
        // The callback completes the future, so the test can wait with a timeout instead of
        // polling.
        store.asyncGet(7, key, 20170102, 20170103, async::complete);
        List<byte[]> asyncRows = async.get(10, TimeUnit.SECONDS);
        assertEquals(2, asyncRows.size());
        assertArrayEquals(new byte[] {3}, asyncRows.get(1));

        // The one-second TTLs, given or the store's default, let those rows expire.
        Thread.sleep(2500);
        // Of the five rows saved, only the three without a short TTL remain.
        assertEquals(3, store.get(7, key, 20170101, 20170105).size());
        expiring.shutdown();
        store.shutdown();
    }
}
