package handi;

import java.util.Map;

/**
 * Per-day counters keyed by bad-word id, as BadWordClient returns them; filled from
 * client.BadWords by BeanUtils, so each field is a bean property.
 */
public class BadWords {
    private int version;
    private int day;
    /**
     * No initial value, so the map is null until setBwCount runs.
     */
    private Map<Long, Integer> bwCount;

    @Override
    public String toString() {
        // Prints one field per line, tab-indented; a null map prints as null.
        StringBuilder builder = new StringBuilder("BadWords{");
        builder.append("\n\tversion=").append(version);
        builder.append(",\n\t day=").append(day);
        builder.append(",\n\t bwCount=").append(bwCount);
        builder.append('}');
        return builder.toString();
    }


    //===========getter and setter===============
    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public Map<Long, Integer> getBwCount() {
        return bwCount;
    }

    public void setBwCount(Map<Long, Integer> bwCount) {
        this.bwCount = bwCount;
    }
}
