package me.teldedor.utils;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class DateTimeUtils {

    /**
     * Each day from start to end inclusive, all as yyyyMMdd; 20161230 to 20170101 gives three
     * days. An end before start gives an empty list.
     */
    public static List<Long> listDates(long start, long end) {
        List<Long> dates = new ArrayList<>();
        LocalDate last = toLocalDate(end);
        for (LocalDate day = toLocalDate(start); !day.isAfter(last); day = day.plusDays(1)) {
            // Rebuilt as year × 10000 + month × 100 + day, so 20170101 follows 20161231.
            dates.add(day.getYear() * 10000L + day.getMonthValue() * 100 + day.getDayOfMonth());
        }
        return dates;
    }

    /**
     * A yyyyMMdd day as a LocalDate.
     */
    public static LocalDate toLocalDate(long date) {
        // The digits are split arithmetically; an impossible date such as 20170230 throws
        // DateTimeException.
        return LocalDate.of((int) (date / 10000), (int) (date / 100 % 100), (int) (date % 100));
    }
}
