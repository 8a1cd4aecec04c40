package me.teldedor.utils;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

public class DateStrings {

    /**
     * DateTimeFormatter is immutable and thread-safe, so one shared instance serves every call.
     */
    private static final DateTimeFormatter DATE_TIME_SECOND_DASH = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * Epoch millis as "yyyy-MM-dd HH:mm:ss" in the JVM's default time zone.
     */
    public static String formatDateTimeSecondDash(long millis) {
        // HH is the 24-hour clock.
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()).format(DATE_TIME_SECOND_DASH);
    }
}
