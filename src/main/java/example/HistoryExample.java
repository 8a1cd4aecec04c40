/*
 * Writes encoded DeviceDay rows straight into the store, keyed by the uid's shard, checksum and
 * day. It then reads the same uid back through HistoryClient and prints each DailyActivity.
 */
package example;

import com.bridenia.rpc.dependency.ByteArrayOutput;

import client.DailyActivity;
import client.HistoryClient;

import me.teldedor.base.enums.AdSource;
import me.teldedor.base.enums.Manufacturer;
import me.teldedor.db.history.DeviceDay;
import me.teldedor.uid.UidKeys;
import me.teldedor.utils.IpUtils;

import store.CassandraStore;

/**
 * The library's example: stores a uid's DeviceDay rows for two days, then reads them back through
 * HistoryClient. Run by "./run.sh example", which starts the server and sets contactPoints.
 */
public class HistoryExample {
    public static void main(String[] args) {
        String uid = "example-user";
        CassandraStore store = new CassandraStore(System.getProperty("keyspace", "se7en"));
        store.connect(System.getProperty("contactPoints"));
        // Adding one to the yyyyMMdd int steps the day only within a month. Here it gives 20170109
        // and 20170110, with counts 9 and 10.
        for (int day = 20170109; day <= 20170110; day++) {
            DeviceDay deviceDay = new DeviceDay(day);
            deviceDay.addCount(day - 20170100);
            deviceDay.setManufacturer(Manufacturer.Xiaomi);
            deviceDay.addIp(IpUtils.toLong("101.80.1.2"));
            deviceDay.addPlatform(AdSource.toutiao);
            deviceDay.addApp(3);
            deviceDay.addCell(0x1000000000000000L);
            ByteArrayOutput out = new ByteArrayOutput();
            deviceDay.encode(out);
            // Bucket and checksum both come from the uid, so the same uid always maps to the same
            // row key.
            store.save(UidKeys.bucket(uid), UidKeys.checksum(uid), day, out.toByteArray());
        }

        HistoryClient client = HistoryClient.getInstance();
        for (DailyActivity activity : client.get(uid, 20170109, 20170110)) {
            System.out.println(activity);
        }
        client.close();
        store.shutdown();
    }
}
