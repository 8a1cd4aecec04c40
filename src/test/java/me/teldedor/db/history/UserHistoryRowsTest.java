/*
 * Checks that a user history flattens its events into string rows, and that an event position
 * round-trips its IP through binary encoding and maps it to region tags. The row test pins the
 * JVM-wide default time zone so that the formatted times and the weekend or workday column are
 * fixed. It then restores the old zone in a finally block so other tests see the setting they
 * started with.
 */
package me.teldedor.db.history;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.bridenia.rpc.dependency.ByteArrayOutput;
import com.bridenia.rpc.dependency.ByteReader;

import java.util.List;
import java.util.TimeZone;

import me.teldedor.base.enums.Action;
import me.teldedor.base.enums.SourceType;

import org.junit.Test;

public class UserHistoryRowsTest {

    static final String ANDROID = "Mozilla/5.0 (Linux; Android 6.0; MI 5 Build/MRA58K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/53.0.2785.146 Mobile Safari/537.36";
    static final String IPHONE = "Mozilla/5.0 (iPhone; CPU iPhone OS 10_3_1 like Mac OS X) AppleWebKit/603.1.30 (KHTML, like Gecko) Mobile/14E304";

    @Test
    public void toRowsGivesOneRowPerEventUnderHeaders() {
        TimeZone old = TimeZone.getDefault();
        // Event times are formatted in the default zone, so without this the expected time strings
        // would only hold on machines already at UTC+8.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            UserHistory history = new UserHistory("u1");
            long saturday = 1483752600000L; // 2017-01-07 09:30 +8
            long monday = 1483963200000L; // 2017-01-09 20:00 +8
            // This event is added first but its expected row comes second, so toRows does not keep
            // insertion order.
            history.add(new Event(monday, monday + 1000, "8.8.8.8", "-1", null, "g4", IPHONE, SourceType.WEB, "", Action.VIEW, 1, ""));
            history.add(new Event(saturday, saturday + 60000, "1.0.9.9", "23.13", "113.26", "wifi", ANDROID, SourceType.APP, "toutiao", Action.CLICK, 2, "x"));

            List<String[]> rows = history.toRows("u1");
            assertEquals(2, rows.size());
            // Each row is the user id followed by one column per event header.
            assertEquals(Event.headers.length + 1, rows.get(0).length);
            assertArrayEquals(new String[] { "u1", "2017-01-07 09:30:00", "2017-01-07 09:31:00", "WEEKEND",
                    "1.0.9.9", "23.13", "113.26", "China", "Guangzhou", "Guangdong",
                    "NULL", "Xiaomi", "NULL", "NULL", "Android", "0",
                    "wifi", "na", "APP", "toutiao", "", "x", "CLICK", "2" }, rows.get(0));
            // A latitude of "-1" and a null longitude both come out as "0", and this IP gets empty
            // country, city and province columns.
            assertArrayEquals(new String[] { "u1", "2017-01-09 20:00:00", "2017-01-09 20:00:01", "WORKDAY",
                    "8.8.8.8", "0", "0", "", "", "",
                    "IPHONE", "Apple", "NULL", "NULL", "IOS", "0",
                    "g4", "na", "WEB", "", "", "", "VIEW", "1" }, rows.get(1));
        } finally {
            TimeZone.setDefault(old);
        }
    }

    @Test
    public void ipIsStoredAsNumberAndLocatedByInclusiveRange() {
        ByteArrayOutput out = new ByteArrayOutput();
        // Decoding must give back the same dotted string, including a last octet of 255.
        new Position("203.208.60.255", 0.0, 0.0).encode(out);
        assertEquals("203.208.60.255", new Position().readFrom(new ByteReader(out.toByteArray())).getIp());

        // The address at the top of the range still gets a city, while the neighbours one step
        // past either end get empty tags, so both bounds are inclusive.
        assertEquals("Guangzhou", new Position("1.0.15.255", 0.0, 0.0).getTags()[4]);
        assertEquals("", new Position("1.0.16.0", 0.0, 0.0).getTags()[3]);
        assertEquals("", new Position("1.0.7.255", 0.0, 0.0).getTags()[3]);
    }
}
