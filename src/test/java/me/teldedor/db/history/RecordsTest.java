/*
 * Round-trips each stored record type through its encoder and decoder: daily activity, device day,
 * bad words, user history and time range. activity() builds one populated row that both
 * daily-activity tests use, and bytes() encodes any record into a fresh array. The version test
 * shows that a row's version decides which later fields come back.
 */
package me.teldedor.db.history;

import com.bridenia.rpc.dependency.ByteArrayOutput;
import com.bridenia.rpc.dependency.ByteReader;
import com.bridenia.rpc.dependency.Encoder;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

import client.BadWords;
import me.teldedor.base.enums.Action;
import me.teldedor.base.enums.AdSource;
import me.teldedor.base.enums.BrowserType;
import me.teldedor.base.enums.Manufacturer;
import me.teldedor.base.enums.OsType;
import me.teldedor.base.enums.SourceType;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RecordsTest {

    static byte[] bytes(Encoder<?> record) {
        ByteArrayOutput out = new ByteArrayOutput();
        record.encode(out);
        return out.toByteArray();
    }

    static DailyActivity activity() {
        DailyActivity activity = new DailyActivity(20170109);
        activity.addIpCount(16843009L, 3);
        activity.addIpGpsCity(10, 10, 2);
        activity.addDistrictCount(20170109, 7, 11, 4);
        activity.addApp(3, 9, 1);
        // The two adds share the app and the hour, so they merge into one count of 3 in appCount
        // and a single triple in appHourCount.
        activity.addApp(3, 9, 2);
        activity.add(99L, 8, 5);
        activity.addPoint(39.9, 116.4, 3);
        activity.addBrand(4, 1);
        // The keyword list is counted per entry, so 7 appearing twice with count 1 gives 2.
        activity.addKeywords(Arrays.asList(7L, 7L), 1);
        return activity;
    }

    @Test
    public void dailyActivityRoundTrips() {
        DailyActivity decoded = new DailyActivity().decode(bytes(activity()));
        // A row built with new DailyActivity(day) carries version 5.
        assertEquals(5, decoded.version);
        assertEquals(20170109, decoded.day);
        // Of the adds above, only addIpCount feeds totalCount, giving 3, while the same-city 2
        // goes to sameCityCount.
        assertEquals(3, decoded.totalCount);
        assertEquals(2, decoded.sameCityCount);
        assertEquals(Collections.singletonMap(16843009L, 3), decoded.ipCount);
        assertEquals(Collections.singletonMap(7, 4), decoded.workDistrictCount);
        assertEquals(Collections.singletonMap(3, 3), decoded.appCount);
        assertEquals(Collections.singletonMap(7L, 2), decoded.keywordCount);
        assertEquals(Collections.singletonMap(4, 1), decoded.brandCount);
        // A point is kept as one "lat,lng,count" string.
        assertEquals(Collections.singletonList("39.9,116.4,3"), decoded.lbsList);
        assertEquals(1, decoded.appHourCount.size());
        assertEquals(Integer.valueOf(3), decoded.appHourCount.getTriple(0).getValueC());
        assertEquals(Long.valueOf(99), decoded.cellHourCount.getTriple(0).getValueA());
    }

    @Test
    public void olderVersionsLeaveLaterFieldsAtDefaults() {
        DailyActivity old = activity();
        old.version = 2;
        DailyActivity decoded = new DailyActivity().decode(bytes(old));
        assertEquals(2, decoded.version);
        assertEquals(Collections.singletonMap(4, 1), decoded.brandCount);
        // A row written at version 2 still brings back the brand and total counts, but its points,
        // app-hour triples and same-city count read back empty or zero.
        assertTrue(decoded.lbsList.isEmpty());
        assertEquals(0, decoded.appHourCount.size());
        assertEquals(0, decoded.sameCityCount);
        assertEquals(3, decoded.totalCount);
    }

    @Test
    public void deviceDayRoundTripsAndDerivesOs() {
        DeviceDay day = new DeviceDay(20170109);
        day.addCount(12);
        day.setManufacturer(Manufacturer.Xiaomi);
        day.addIp(16843009L);
        // An ip of 0 and the na platform do not come back after decoding, while the negative cell
        // id -5 does.
        day.addIp(0);
        day.addPlatform(AdSource.toutiao);
        day.addPlatform(AdSource.na);
        day.addApp(3);
        day.addCell(-5L);
        DeviceDay decoded = new DeviceDay().decodeFields(new ByteReader(bytes(day)));
        assertEquals(20170109, decoded.getDay());
        assertEquals(12, decoded.getCount());
        // setOs is never called, so the os comes from the manufacturer: Xiaomi gives Android and,
        // below, Apple gives IOS.
        assertEquals(OsType.Android, decoded.getOs());
        assertEquals(Manufacturer.Xiaomi, decoded.getManufacturer());
        assertEquals(Collections.singleton(16843009L), decoded.getIps());
        assertEquals(Collections.singleton(AdSource.toutiao), decoded.getPlatforms());
        assertEquals(Collections.singleton(3L), decoded.getApps());
        assertEquals(Collections.singleton(-5L), decoded.getCells());

        day.setManufacturer(Manufacturer.Apple);
        assertEquals(OsType.IOS, new DeviceDay().decodeFields(new ByteReader(bytes(day))).getOs());
    }

    @Test
    public void badWordsRoundTrip() {
        BadWords words = new BadWords(20170109);
        words.addBadWord(handi.BadWord.values()[1], 2);
        // The int overload adds to the same key as the enum constant with that ordinal, so key 1
        // sums 2 + 3 = 5.
        words.addBadWord(1, 3);
        words.addBadWord(4, 1);
        BadWords decoded = new BadWords().decode(new ByteReader(bytes(words)));
        assertEquals(1, decoded.getVersion());
        assertEquals(20170109, decoded.getDay());
        assertEquals(5, (int) decoded.getBwCount().get(1L));
        assertEquals(1, (int) decoded.getBwCount().get(4L));
    }

    @Test
    public void userHistoryRoundTrips() {
        UserHistory history = new UserHistory("u1");
        // Here the prefix taken from "u1-abc" is "u1", and it survives the encoding.
        history.setPrefixFromUid("u1-abc");
        long start = 1483963200000L;
        Device device = new Device();
        device.setOs(OsType.IOS);
        device.setOsVersion(new BigDecimal("10.3"));
        device.setBrowser(BrowserType.MQQBrowser);
        history.add(new Event(start, start + 1000, new Position("1.0.9.9", 31.2304167, 121.4737), device,
                new Context("wifi", SourceType.APP, ""), Action.CLICK, 2, "x"));
        // The latitude is given here as the text "-1" with no longitude, unlike the numeric form
        // used above.
        history.add(new Event(start - 5000, start, new Position("8.8.8.8", "-1", null), new Device(),
                new Context("g4", SourceType.WEB, "com.tencent.mm"), Action.VIEW, 1, ""));

        UserHistory decoded = new UserHistory().readFrom(new ByteReader(bytes(history)));
        assertEquals(history.getUid(), decoded.getUid());
        assertEquals("u1", decoded.prefix);
        assertEquals(history.getRecords().keySet().toString(), decoded.getRecords().keySet().toString());
        Iterator<Event> events = decoded.getRecords().values().iterator();
        // Iteration meets the event starting 5000 ms earlier first, although it was added second.
        Event second = events.next();
        assertEquals("8.8.8.8", second.getPosition().getIp());
        assertEquals(Action.VIEW, second.getAction());
        assertEquals("com.tencent.mm", second.getContext().getTarget());
        // The target name maps to id 3, the same app id that the converter test turns into this
        // name.
        assertEquals(3, second.getContext().getTargetId());
        Event first = events.next();
        // The latitude comes back rounded to six decimal places: 31.2304167 becomes 31.230417.
        assertEquals(new BigDecimal("31.230417"), first.getPosition().getLat());
        assertEquals(new BigDecimal("10.3"), first.getDevice().getOsVersion());
        assertEquals(BrowserType.MQQBrowser, first.getDevice().getBrowser());
        assertEquals(OsType.IOS, first.getDevice().getOs());
        assertEquals(2, first.getCount());
        assertEquals("x", first.getExtra());

        TimeRange range = new TimeRange();
        range.setStart(start);
        range.setEnd(start + 1000);
        assertEquals(start + 1000, new TimeRange().decode(new ByteReader(bytes(range))).getEnd());
    }
}
