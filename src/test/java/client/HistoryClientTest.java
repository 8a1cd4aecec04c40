/*
 * Writes two encoded DeviceDay rows for a fresh uid. It then checks that HistoryClient's
 * synchronous read returns only stored days, with ids turned into readable values, and that its
 * async read delivers both days in order.
 */
package client;

import com.bridenia.rpc.dependency.ByteArrayOutput;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import me.teldedor.base.enums.AdSource;
import me.teldedor.base.enums.Manufacturer;
import me.teldedor.db.history.DeviceDay;
import me.teldedor.uid.UidKeys;
import me.teldedor.utils.IpUtils;

import org.junit.Test;

import store.CassandraStore;

import static org.junit.Assert.assertEquals;

/**
 * Needs the server that run.sh starts, with the schema applied.
 */
public class HistoryClientTest {

    @Test
    public void storedDeviceDaysComeBackAsDailyActivities() throws Exception {
        // nanoTime makes the uid new on each run, so rows from earlier runs never reach the
        // assertions.
        String uid = "history-" + System.nanoTime();
        CassandraStore store = new CassandraStore("se7en");
        store.connect(System.getProperty("contactPoints"));
        for (int day : new int[] {20170109, 20170110}) {
            DeviceDay deviceDay = new DeviceDay(day);
            // day % 100 gives counts 9 and 10, so the count checked below shows which day came
            // back.
            deviceDay.addCount(day % 100);
            deviceDay.setManufacturer(Manufacturer.Apple);
            deviceDay.addIp(IpUtils.toLong("101.80.1.2"));
            deviceDay.addPlatform(AdSource.toutiao);
            deviceDay.addApp(3);
            deviceDay.addCell(0x1000000000000000L);
            ByteArrayOutput out = new ByteArrayOutput();
            deviceDay.encode(out);
            store.save(UidKeys.bucket(uid), UidKeys.checksum(uid), day, out.toByteArray());
        }

        // The range covers 20170110 and 20170111, but only 20170110 has a row, so a single result
        // shows that days without a row are left out.
        List<DailyActivity> activities = HistoryClient.getInstance().get(uid, 20170110, 20170111);
        assertEquals(1, activities.size());
        DailyActivity activity = activities.get(0);
        assertEquals("20170110", activity.getDay());
        assertEquals(10, activity.getCount());
        // The os is not stored; the assertion expects HistoryClient to derive it from the
        // manufacturer.
        assertEquals("IOS", activity.getOs());
        assertEquals("Apple", activity.getManufacturer());
        assertEquals(Collections.singleton("com.tencent.mm"), activity.getApps());
        assertEquals(Collections.singleton("101.80.1.2"), activity.getIps());
        assertEquals(Collections.singleton("toutiao"), activity.getPlatforms());
        assertEquals(Collections.singleton(new DailyActivity.Point(new double[] {0, 0})), activity.getCells());

        CompletableFuture<List<DailyActivity>> async = new CompletableFuture<>();
        // The callback completes the future, and get waits at most 10 seconds, so a callback that
        // never fires fails the test with a TimeoutException instead of hanging.
        HistoryClient.getInstance().asyncGet(uid, 20170101, 20170131, async::complete);
        List<DailyActivity> all = async.get(10, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("20170109", "20170110"), Arrays.asList(all.get(0).getDay(), all.get(1).getDay()));
        HistoryClient.getInstance().close();
    }
}
