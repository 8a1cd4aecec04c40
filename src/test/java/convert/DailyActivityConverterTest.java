/*
 * Checks both converters from stored history rows to outward-facing objects. The first test
 * converts a device day both directly and after an encode and decode, so the encoding must keep
 * every field the converter reads. Ids come out as names, dotted IPs and coordinates. The second
 * test fills a daily-activity row so that every property of the result differs from a blank one,
 * then uses reflection to match each property against the stored row by name.
 */
package convert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.bridenia.rpc.dependency.ByteArrayOutput;
import com.bridenia.rpc.dependency.ByteReader;
import com.google.common.collect.Sets;

import java.beans.PropertyDescriptor;
import java.util.Collections;

import me.teldedor.base.enums.AdSource;
import me.teldedor.base.enums.Manufacturer;
import me.teldedor.base.enums.OsType;
import me.teldedor.db.history.DailyActivity;
import me.teldedor.db.history.DeviceDay;

import org.apache.commons.beanutils.PropertyUtils;
import org.junit.Test;

public class DailyActivityConverterTest {

    @Test
    public void toClientDailyActivityNamesEveryId() {
        DeviceDay day = new DeviceDay(20240101);
        day.addCount(5);
        day.setOs(OsType.IOS);
        day.setManufacturer(Manufacturer.Apple);
        day.addApp(3);
        day.addApp(4);
        day.addIp(0x01020304L);
        day.addIp(0x0A000001L);
        day.addPlatform(AdSource.baidu);
        day.addCell(0x1000000000000000L); // face 0's centre: lat 0, lng 0
        ByteArrayOutput out = new ByteArrayOutput();
        day.encode(out);
        check(DailyActivityConverter.toClientDailyActivity(day));
        check(DailyActivityConverter.toClientDailyActivity(new DeviceDay().decodeFields(new ByteReader(out.toByteArray()))));
    }

    private static void check(client.DailyActivity a) {
        assertEquals(5, a.getCount());
        assertEquals("20240101", a.getDay());
        assertEquals("IOS", a.getOs());
        assertEquals("Apple", a.getManufacturer());
        // App ids 3 and 4 come back as the two package names, so the converter looks ids up rather
        // than printing them.
        assertEquals(Sets.newHashSet("com.tencent.mm", "com.sina.weibo"), a.getApps());
        assertEquals(Sets.newHashSet("1.2.3.4", "10.0.0.1"), a.getIps());
        assertEquals(Sets.newHashSet("baidu"), a.getPlatforms());
        assertEquals(1, a.getCells().size());
        assertArrayEquals(new double[] {0, 0}, a.getCells().iterator().next().getCoordinates(), 1e-9);
    }

    @Test
    public void toHandiDailyActivityCopiesEveryCount() throws Exception {
        DailyActivity raw = new DailyActivity(20240101);
        raw.addIpCount(0x01020304L, 3);
        raw.addIpGpsCity(7, 7, 2);
        raw.addDistrictCount(20240101, 110101, 12, 1); // a Monday: hour 12 counts as work, 22 as home
        raw.addDistrictCount(20240101, 110102, 22, 1);
        raw.addApp(7, 9, 4);
        raw.add(0x1000000000000000L, 9, 2);
        raw.addNetWork(1, 1);
        raw.addHour(9, 1);
        raw.addOs(1, 1);
        raw.addBrand(2, 1);
        raw.addKeywords(Collections.singletonList(5L), 1);
        ByteArrayOutput out = new ByteArrayOutput();
        raw.encode(out);
        DailyActivity stored = new DailyActivity().decode(out.toByteArray());
        handi.DailyActivity a = DailyActivityConverter.toHandiDailyActivity(stored);
        handi.DailyActivity blank = handi.DailyActivity.noActivity(0);
        // Every property of handi.DailyActivity must come from the row, not keep its blank value.
        for (PropertyDescriptor p : PropertyUtils.getPropertyDescriptors(a)) {
            // getClass shows up as a property and differs between the two types, so it is skipped.
            if (p.getName().equals("class")) continue;
            Object value = p.getReadMethod().invoke(a);
            // Each property is looked up on the stored row by the same name, so a new property on
            // handi.DailyActivity needs a getter with the same name on the stored type.
            assertEquals(p.getName(), PropertyUtils.getProperty(stored, p.getName()), value);
            // Comparing with noActivity(0) fails any property the converter leaves unset, so each
            // new property also needs an input above that gives it a non-blank value.
            assertNotEquals(p.getName(), p.getReadMethod().invoke(blank), value);
        }
    }
}
