/*
 * Holds one device day after HistoryClient has turned stored ids into readable values, and prints
 * it through Guava's toStringHelper. Each field is filled through its setter and read back through
 * its getter. The nested Point gives cell centres value equality, so a cells set keeps one entry
 * for each distinct coordinate pair.
 */
package client;

import com.google.common.base.Objects;

import java.util.Arrays;
import java.util.Set;

/**
 * One device day as HistoryClient returns it: app secrets, dotted IPs, platform names and cell
 * points in place of the stored ids.
 */
public class DailyActivity {
    /**
     * The day's count; the test expects it to equal the count added to the stored DeviceDay, for
     * example 10 for 20170110.
     */
    private long count;
    private String day;
    private String os;
    private String manufacturer;
    /**
     * The set setters keep the caller's set itself, so later changes to that set show through the
     * getters.
     */
    private Set<String> apps;
    private Set<String> ips;
    private Set<String> platforms;
    private Set<Point> cells;

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public Set<String> getApps() {
        return apps;
    }

    public void setApps(Set<String> apps) {
        this.apps = apps;
    }

    public Set<String> getIps() {
        return ips;
    }

    public void setIps(Set<String> ips) {
        this.ips = ips;
    }

    public Set<String> getPlatforms() {
        return platforms;
    }

    public void setPlatforms(Set<String> platforms) {
        this.platforms = platforms;
    }

    public Set<Point> getCells() {
        return cells;
    }

    public void setCells(Set<Point> cells) {
        this.cells = cells;
    }

    @Override
    public String toString() {
        // Fields print in a different order from their declaration, with day first, so the day
        // leads each line that HistoryExample prints.
        return Objects.toStringHelper(this)
                .add("day", day)
                .add("count", count)
                .add("os", os)
                .add("manufacturer", manufacturer)
                .add("ips", ips)
                .add("platforms", platforms)
                .add("apps", apps)
                .add("cells", cells)
                .toString();
    }

    /**
     * A cell centre as {lng, lat} in degrees. Points with equal coordinates are equal, so they
     * collapse in a set.
     */
    public static class Point {
        /**
         * Compared with Arrays.equals, which matches doubles as Double.equals does, so 0.0 and
         * -0.0 make different points. The array is kept as given, and changing it after the point
         * is in a set leaves the point in the wrong hash slot.
         */
        private double[] coordinates;

        public Point(double[] coordinates) {
            this.coordinates = coordinates;
        }

        public double[] getCoordinates() {
            return coordinates;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Uses getClass rather than instanceof, so an instance of a subclass never equals a
            // plain Point.
            if (o == null || getClass() != o.getClass()) return false;
            return Arrays.equals(coordinates, ((Point) o).coordinates);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(coordinates);
        }

        @Override
        public String toString() {
            return Objects.toStringHelper(this)
                    .add("coordinates", Arrays.toString(coordinates))
                    .toString();
        }
    }
}
