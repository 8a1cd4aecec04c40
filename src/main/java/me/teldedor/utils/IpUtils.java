package me.teldedor.utils;

import java.util.Map;
import java.util.TreeMap;

import me.teldedor.base.ResourceReader;

/**
 * IPv4 addresses as numbers, and their location from the ranges in /ip_location.txt.
 */
public class IpUtils extends ResourceReader {

    /**
     * Each line of /ip_location.txt is "start end country province city", split on whitespace,
     * keyed here by the range's start.
     */
    private static final TreeMap<Long, String[]> ranges = new TreeMap<>();

    static {
        // This runs once, when the class loads. Lines with the same start replace one another in
        // the map, so the last one read wins.
        for (String line : new IpUtils().readResourceLines("/ip_location.txt")) {
            // Trimming first keeps leading whitespace from producing an empty first part.
            String[] parts = line.trim().split("\\s+");
            ranges.put(toLong(parts[0]), parts);
        }
    }

    /**
     * "1.2.3.4" gives 0x01020304, the first number in the highest byte.
     */
    public static long toLong(String ip) {
        long value = 0;
        for (String part : ip.split("\\.")) {
            value = (value << 8) | Long.parseLong(part);
        }
        return value;
    }

    public static String toIpString(long ip) {
        return ((ip >> 24) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + (ip & 0xFF);
    }

    /**
     * {country, city, province} of the range holding ip, or three empty strings when no range
     * does.
     */
    public static String[] lookupIp(String ip) {
        long value = toLong(ip);
        // floorEntry finds the range with the largest start not above the ip. The end check then
        // rejects an ip that falls in a gap between ranges.
        Map.Entry<Long, String[]> range = ranges.floorEntry(value);
        if (range == null || value > toLong(range.getValue()[1])) {
            return new String[] { "", "", "" };
        }
        String[] parts = range.getValue();
        // File column 4 (city) comes before column 3 (province), matching the documented order.
        return new String[] { parts[2], parts[4], parts[3] };
    }
}
