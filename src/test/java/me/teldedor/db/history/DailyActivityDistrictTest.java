/*
 * Feeds four district counts on different weekdays and hours and checks three maps. All counts sum
 * per district: 7 gets 2 + 1 = 3 and 8 gets 3 + 1 = 4. The weekday hours 10 and 17 count as work,
 * only the Sunday-night count counts as home, and the Saturday-noon count lands in neither.
 */
package me.teldedor.db.history;

import static org.junit.Assert.assertEquals;

import com.google.common.collect.ImmutableMap;

import org.junit.Test;

public class DailyActivityDistrictTest {

    @Test
    public void workHoursCountOnWeekdaysOnly() {
        DailyActivity activity = new DailyActivity(20170109);
        activity.addDistrictCount(20170109, 7, 10, 2); // Monday
        activity.addDistrictCount(20170106, 7, 17, 1); // Friday
        activity.addDistrictCount(20170107, 8, 12, 3); // Saturday
        activity.addDistrictCount(20170108, 8, 22, 1); // Sunday, home hours

        assertEquals(ImmutableMap.of(7, 3, 8, 4), activity.districtCount);
        assertEquals(ImmutableMap.of(7, 3), activity.workDistrictCount);
        assertEquals(ImmutableMap.of(8, 1), activity.homeDistrictCount);
    }
}
