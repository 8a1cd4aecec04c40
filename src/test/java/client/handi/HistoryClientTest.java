/*
 * Saves two daily-activity rows for a uid in each of three buckets, with one day left out between
 * the rows, and reads them back through HistoryClient. With the last argument false, only stored
 * days return. With true, every day of the range comes back in order, and days with no row come
 * back as zero-count entries. Each uid is found by searching for a name whose bucket matches, so
 * the key used for the save and the client's lookup agree.
 */
package client.handi;

import com.bridenia.rpc.dependency.ByteArrayOutput;

import handi.DailyActivity;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import me.teldedor.uid.UidKeys;

import org.junit.Test;

import store.CassandraStore;

import static org.junit.Assert.assertEquals;

/**
 * Needs the server that run.sh starts, with the schema applied.
 */
public class HistoryClientTest {

    /**
     * A uid in bucket 0, 24 and 6: one of each of the three shard sets.
     */
    @Test
    public void readsEachShardSetAndFillsMissingDays() throws Exception {
        CassandraStore store = new CassandraStore("se77en");
        store.connect(System.getProperty("contactPoints"));
        for (int bucket : new int[] {0, 24, 6}) {
            String uid = uidInBucket(bucket);
            for (int day : new int[] {20170109, 20170111}) {
                me.teldedor.db.history.DailyActivity activity = new me.teldedor.db.history.DailyActivity(day);
                // Using day % 100 as the count makes each row's total name its day: 9 for the
                // first row and 11 for the second, as the asserts below read.
                activity.addIpCount(16843009L, day % 100);
                ByteArrayOutput out = new ByteArrayOutput();
                activity.encode(out);
                store.save(bucket, UidKeys.checksum(uid), day, out.toByteArray());
            }

            List<DailyActivity> stored = HistoryClient.getInstance().get(uid, 20170109, 20170111, false);
            assertEquals(Arrays.asList(20170109, 20170111), days(stored));
            assertEquals(11, stored.get(1).getTotalCount());

            List<DailyActivity> filled = HistoryClient.getInstance().get(uid, 20170108, 20170111, true);
            assertEquals(Arrays.asList(20170108, 20170109, 20170110, 20170111), days(filled));
            // Index 2 of the filled list is the day between the two stored rows, so its total is
            // 0; index 0 is the extra day before them.
            assertEquals(0, filled.get(2).getTotalCount());
            assertEquals(9, filled.get(1).getTotalCount());

            CompletableFuture<List<DailyActivity>> async = new CompletableFuture<>();
            HistoryClient.getInstance().asyncGet(uid, 20170110, 20170111, async::complete, true);
            assertEquals(Arrays.asList(20170110, 20170111), days(async.get(10, TimeUnit.SECONDS)));
        }
    }

    static String uidInBucket(int bucket) {
        int i = 0;
        // Tries "handi-0", "handi-1" and so on until one lands in the wanted bucket; the loop does
        // not end if no such name exists.
        while (UidKeys.bucket("handi-" + i) != bucket) {
            i++;
        }
        return "handi-" + i;
    }

    static List<Integer> days(List<DailyActivity> activities) {
        return activities.stream().map(DailyActivity::getDay).collect(Collectors.toList());
    }
}
