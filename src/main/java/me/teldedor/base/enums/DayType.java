package me.teldedor.base.enums;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;

import me.teldedor.utils.DateTimeUtils;

/**
 * 枚举: 工作日/周末
 */
public enum DayType {
    /**
     * NULL comes first and so has ordinal 0; fromDate and fromTimestamp never return it.
     */
    NULL,

    WORKDAY,
    WEEKEND,
    ;

    /**
     * A yyyyMMdd day, for example 20170107 (a Saturday) gives WEEKEND.
     */
    public static DayType fromDate(long date) {
        return fromDay(DateTimeUtils.toLocalDate(date));
    }

    /**
     * Epoch millis, taken in the JVM's default time zone.
     */
    public static DayType fromTimestamp(long timestamp) {
        // Under another default zone the same instant can fall on another day, and so another
        // type.
        return fromDay(Instant.ofEpochMilli(timestamp).atZone(ZoneId.systemDefault()).toLocalDate());
    }

    private static DayType fromDay(LocalDate day) {
        DayOfWeek week = day.getDayOfWeek();
        return week == DayOfWeek.SATURDAY || week == DayOfWeek.SUNDAY ? WEEKEND : WORKDAY;
    }
}
