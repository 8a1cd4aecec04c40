/*
 * Carries one day of per-key counters that BeanUtils copies in by property name. noActivity builds
 * the entry for a day with no stored row, and toString prints every counter through Guava's
 * toStringHelper. All maps and triple arrays start empty, so an instance that was never filled
 * reads as empty counts rather than nulls.
 */
package handi;

import com.google.common.base.Objects;
import com.google.common.collect.Maps;

import java.util.Map;

import me.teldedor.utils.TripleArray;

/**
 * One day's counts as client.handi.HistoryClient returns them, copied by BeanUtils from
 * me.teldedor.db.history.DailyActivity, so each count is a bean property named as there.
 */
public class DailyActivity {
    private int day;
    /**
     * Plain int counts default to 0, which noActivity relies on for an empty day.
     */
    private int totalCount;
    private int sameCityCount;
    /**
     * Each map is created empty rather than left null, so noActivity, and any property that
     * BeanUtils does not copy, still reads as an empty map.
     */
    private Map<Long, Integer> ipCount = Maps.newHashMap();
    private Map<Integer, Integer> districtCount = Maps.newHashMap();
    private Map<Integer, Integer> workDistrictCount = Maps.newHashMap();
    private Map<Integer, Integer> homeDistrictCount = Maps.newHashMap();
    /**
     * Triples are kept in insertion order, each a Long first value with two Integer values.
     * getLastTriple returns the newest triple, whose third value can still be changed.
     */
    private TripleArray<Long, Integer, Integer> cellHourCount = new TripleArray<>();
    private TripleArray<Long, Integer, Integer> appHourCount = new TripleArray<>();
    private Map<Integer, Integer> appCount = Maps.newHashMap();
    private Map<Integer, Integer> networkCount = Maps.newHashMap();
    private Map<Integer, Integer> hourCount = Maps.newHashMap();
    private Map<Integer, Integer> osCount = Maps.newHashMap();
    private Map<Integer, Integer> brandCount = Maps.newHashMap();
    /**
     * Keyed by Long ids, like ipCount, while the other maps use Integer keys.
     */
    private Map<Long, Integer> keywordCount = Maps.newHashMap();

    /**
     * The placeholder for a day with no stored row: that day and empty counts.
     */
    public static DailyActivity noActivity(int day) {
        // Only day is set; every counter keeps its initializer, so the result prints with zero
        // totals and empty maps.
        DailyActivity activity = new DailyActivity();
        activity.day = day;
        return activity;
    }

    @Override
    public String toString() {
        // Lists the fields in declaration order. The maps and triple arrays print through their
        // own toString, so a TripleArray appears as a list of (a, b, c) triples.
        return Objects.toStringHelper(this)
                .add("day", day)
                .add("totalCount", totalCount)
                .add("sameCityCount", sameCityCount)
                .add("ipCount", ipCount)
                .add("districtCount", districtCount)
                .add("workDistrictCount", workDistrictCount)
                .add("homeDistrictCount", homeDistrictCount)
                .add("cellHourCount", cellHourCount)
                .add("appHourCount", appHourCount)
                .add("appCount", appCount)
                .add("networkCount", networkCount)
                .add("hourCount", hourCount)
                .add("osCount", osCount)
                .add("brandCount", brandCount)
                .add("keywordCount", keywordCount)
                .toString();
    }

    /**
     * Returned as an int, unlike client.DailyActivity, whose day is a String.
     */
    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getSameCityCount() {
        return sameCityCount;
    }

    public void setSameCityCount(int sameCityCount) {
        this.sameCityCount = sameCityCount;
    }

    /**
     * Getters hand back the live collection, so a caller that adds to it changes this object.
     */
    public Map<Long, Integer> getIpCount() {
        return ipCount;
    }

    /**
     * Setters keep the given collection itself. A null passed here replaces the empty map, and
     * toString then prints null for it.
     */
    public void setIpCount(Map<Long, Integer> ipCount) {
        this.ipCount = ipCount;
    }

    public Map<Integer, Integer> getDistrictCount() {
        return districtCount;
    }

    public void setDistrictCount(Map<Integer, Integer> districtCount) {
        this.districtCount = districtCount;
    }

    public Map<Integer, Integer> getWorkDistrictCount() {
        return workDistrictCount;
    }

    public void setWorkDistrictCount(Map<Integer, Integer> workDistrictCount) {
        this.workDistrictCount = workDistrictCount;
    }

    public Map<Integer, Integer> getHomeDistrictCount() {
        return homeDistrictCount;
    }

    public void setHomeDistrictCount(Map<Integer, Integer> homeDistrictCount) {
        this.homeDistrictCount = homeDistrictCount;
    }

    /**
     * The same live-reference rule as for the maps: entries added to the returned TripleArray
     * appear in this activity.
     */
    public TripleArray<Long, Integer, Integer> getCellHourCount() {
        return cellHourCount;
    }

    public void setCellHourCount(TripleArray<Long, Integer, Integer> cellHourCount) {
        this.cellHourCount = cellHourCount;
    }

    public TripleArray<Long, Integer, Integer> getAppHourCount() {
        return appHourCount;
    }

    public void setAppHourCount(TripleArray<Long, Integer, Integer> appHourCount) {
        this.appHourCount = appHourCount;
    }

    public Map<Integer, Integer> getAppCount() {
        return appCount;
    }

    public void setAppCount(Map<Integer, Integer> appCount) {
        this.appCount = appCount;
    }

    public Map<Integer, Integer> getNetworkCount() {
        return networkCount;
    }

    public void setNetworkCount(Map<Integer, Integer> networkCount) {
        this.networkCount = networkCount;
    }

    public Map<Integer, Integer> getHourCount() {
        return hourCount;
    }

    public void setHourCount(Map<Integer, Integer> hourCount) {
        this.hourCount = hourCount;
    }

    public Map<Integer, Integer> getOsCount() {
        return osCount;
    }

    public void setOsCount(Map<Integer, Integer> osCount) {
        this.osCount = osCount;
    }

    public Map<Integer, Integer> getBrandCount() {
        return brandCount;
    }

    public void setBrandCount(Map<Integer, Integer> brandCount) {
        this.brandCount = brandCount;
    }

    public Map<Long, Integer> getKeywordCount() {
        return keywordCount;
    }

    public void setKeywordCount(Map<Long, Integer> keywordCount) {
        this.keywordCount = keywordCount;
    }
}
