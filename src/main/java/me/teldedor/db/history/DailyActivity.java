/*
 * Accumulates one day of activity counts and serialises them in a versioned varint layout. The add
 * methods raise per-key counters in hash maps (ip, district, app, network, hour, os, brand,
 * keyword) and append to two (id, hour, count) run lists. encode then writes every field in a
 * fixed order, and decode reads them back in that same order. The version field gates the trailing
 * fields: brand from 2, location strings from 3, app-hour runs from 4 and same-city count from 5.
 * A record written at a lower version therefore simply ends earlier.
 */
package me.teldedor.db.history;

import com.google.common.base.Objects;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.bridenia.rpc.dependency.Decoder;
import com.bridenia.rpc.dependency.Encoder;
import com.bridenia.rpc.dependency.ByteReader;
import com.bridenia.rpc.dependency.VarIntCodec;
import com.bridenia.rpc.dependency.ByteArrayOutput;
import com.bridenia.rpc.dependency.StringCodec;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import me.teldedor.base.enums.DayType;
import me.teldedor.utils.Triple;
import me.teldedor.utils.TripleArray;

public class DailyActivity
        implements Decoder<DailyActivity>, Encoder<DailyActivity>, Serializable {
    /**
     * Written first and read first, and decode overwrites it with the stored value. Re-encoding a
     * decoded version 3 record therefore writes neither appHourCount nor sameCityCount. A new
     * trailing field needs a higher value here and a matching guard in both encode and decode.
     */
    int version = 5; // 当前版本

    protected int day;
    /**
     * Raised only by addIpCount, so it equals the sum of cnt over ip events, not over the other
     * add methods.
     */
    protected int totalCount;// 总数
    /**
     * Raised by addIpGpsCity only when both city ids match; it is serialised only from version 5.
     */
    protected int sameCityCount;// 同城数量

    // ip
    protected Map<Long, Integer> ipCount = Maps.newHashMap();

    /**
     * Counts only events whose ip city and gps city ids are equal. For example (7, 7, 3) adds 3,
     * while (7, 8, 3) adds nothing; totalCount is never touched here.
     */
    public void addIpGpsCity(long cityIdIp, long cityIdGps, int cnt) {
        if(cityIdIp == cityIdGps){
            sameCityCount += cnt;
        }
    }
    /**
     * Adds cnt both to this ip's counter and to totalCount. Calling it for ip 42 with 1 and then 2
     * leaves ipCount[42] = 3 and raises totalCount by 3.
     */
    public void addIpCount(long ip, int cnt) {
        incrMap(ipCount, ip, cnt); // ip

        totalCount += cnt; // total
    }

    public DailyActivity(int day) {
        this.day = day;
    }

    /**
     * Leaves day at 0 and every collection empty until decode fills them from the stream.
     */
    public DailyActivity() {
    }

    /**
     * Total per district over all hours; the work and home maps below count subsets of the same
     * events.
     */
    protected Map<Integer, Integer> districtCount = Maps.newHashMap();

    // 加入区县
    public void addDistrictCount(long date, int district, int hour, int cnt) {
        // Every call counts in districtCount. The work and home maps receive the same cnt only
        // inside their hour windows, and some hours, such as 18 or 19, fall in neither.
        incrMap(districtCount, district, cnt); // 区县 active

        // The date decides through DayType whether the day is a workday. A workday event at hour
        // 12 counts as work, but the same hour on another day type does not.
        DayType type = DayType.fromDate(date);
        // The work window is hours 10 to 17 inclusive, on workdays only.
        if(hour >= 10 && hour <= 17 && type == DayType.WORKDAY){
            incrMap(workDistrictCount, district, cnt);
        }
        // The home window wraps midnight, covering hours 20 to 23 and 0 to 6 inclusive on any day
        // type. Hour 6 counts and hour 7 does not.
        if(hour >= 20 || hour <= 6){
            incrMap(homeDistrictCount, district, cnt);
        }
    }
    protected Map<Integer, Integer> workDistrictCount = Maps.newHashMap();// 工作日, 10点到17点
    protected Map<Integer, Integer> homeDistrictCount = Maps.newHashMap();// 20点到6点


    /**
     * Runs of (cell id, hour, count) built by add. Consecutive events for the same cell and hour
     * merge into one entry, but a pair seen again after a different pair starts a new entry.
     */
    protected TripleArray<Long, Integer, Integer> cellHourCount = new TripleArray<>();// 基站, 小时,点击次数

    /**
     * Same run layout as cellHourCount but keyed by app id. It is filled by addApp and written
     * only from version 4.
     */
    protected TripleArray<Long, Integer, Integer> appHourCount = new TripleArray<>();

    /**
     * Each entry is lat,lng,precision text built by addPoint. The list is public and can be
     * replaced through setLbsList, and it is serialised only from version 3.
     */
    public List<String> lbsList = Lists.newArrayList();

    public void addPoint(double lat, double lng, int precision) {
        // Doubles print through string concatenation, so 39.9, 116.4 and 50 become 39.9,116.4,50.
        lbsList.add(lat + "," + lng + "," + precision);
    }

    /**
     * Stores the given list object itself, so later addPoint calls append to the caller's list.
     */
    public void setLbsList(List<String> lbsList) {
        this.lbsList = lbsList;
    }

    /**
     * Merges only into the last triple. Adding (5,9,1) then (5,9,2) leaves a single (5,9,3), while
     * (5,9,1), (6,9,1), (5,9,1) leaves three entries. Events must arrive grouped by id and hour to
     * get one entry per pair.
     */
    public void add(TripleArray<Long, Integer, Integer> array,
                    long id, int hour, int cnt) {
        Triple<Long, Integer, Integer> last = array.getLastTriple();
        if(last == null){
            array.add(id, hour, cnt);
        } else if(last.getValueA() == id && last.getValueB() == hour){
            last.setValueC(last.getValueC() + cnt);
        } else {
            array.add(id, hour, cnt);
        }
    }

    /**
     * Records a cell-tower event into cellHourCount, with the same run merging as the app runs.
     */
    public void add(long cellId, int hour, int cnt) {
        add(cellHourCount, cellId, hour, cnt);
    }


    protected Map<Integer, Integer> appCount = Maps.newHashMap();// appid
    /**
     * Ignores app ids of 0 or below. A positive id adds cnt to both appCount and the appHourCount
     * runs.
     */
    public void addApp(int appid, int hour, int cnt) {
        if(appid > 0){
            incrMap(appCount, appid, cnt);
            add(appHourCount, appid, hour, cnt);
        }
    }

    protected Map<Integer, Integer> networkCount = Maps.newHashMap();// 网络类型
    public void addNetWork(int networkId, int cnt) {
        // Ids of 0 or below are skipped, as in addOs and addBrand; addHour and addIpCount accept
        // any key.
        if(networkId > 0) {
            incrMap(networkCount, networkId, cnt);
        }
    }

    protected Map<Integer, Integer> hourCount = Maps.newHashMap();
    /**
     * There is no range check, so any hour value, including one outside 0 to 23, gets its own key.
     */
    public void addHour(int hour, int cnt) {
        incrMap(hourCount, hour, cnt);
    }

    protected Map<Integer, Integer> osCount = Maps.newHashMap();// android ios
    public void addOs(int osId, int cnt) {
        if(osId > 0) {
            incrMap(osCount, osId, cnt);
        }
    }
    protected Map<Integer, Integer> brandCount = Maps.newHashMap();// 品牌
    public void addBrand(int brandId, int cnt) {
        if(brandId > 0) {
            incrMap(brandCount, brandId, cnt);
        }
    }



    // 关键词
    protected Map<Long, Integer> keywordCount = Maps.newHashMap();
    /**
     * Each list element adds cnt to its own counter, so a keyword repeated in the list is counted
     * once per occurrence. An empty list changes nothing, and a null list throws
     * NullPointerException.
     */
    public void addKeywords(List<Long> dicList, int cnt) {
        dicList.forEach(e -> incrMap(keywordCount, e, cnt));
    }

    /**
     * Adds value to the key's existing count, or to 0 if the key is absent. The sum is an int, so
     * a count past Integer.MAX_VALUE wraps negative.
     */
    public void incrMap(Map<Long, Integer> map, long key, int value) {
        int old = map.getOrDefault(key, 0);
        map.put(key, old + value);
    }

    /**
     * Overload for Integer-keyed maps; the int key boxes to Integer, matching the map's key type
     * so getOrDefault finds existing entries.
     */
    public void incrMap(Map<Integer, Integer> map, int key, int value) {
        int old = map.getOrDefault(key, 0);
        map.put(key, old + value);
    }

    /**
     * Wraps the bytes in a ByteReader, decodes into this instance and returns it.
     */
    public DailyActivity decode(byte[] data) {
        return decode(new ByteReader(data));
    }

    @Override
    public DailyActivity decode(ByteReader reader) {
        // The version is read first because it decides which optional tail fields follow.
        version = (int) VarIntCodec.readVarLong(reader);
        day = (int) VarIntCodec.readVarLong(reader);
        totalCount = (int) VarIntCodec.readVarLong(reader);

        // The ip map appears twice in the layout, here and after keywordCount. The second read
        // replaces this map, and encode writes the same map into both slots.
        ipCount = decodeMapLong(reader);
        districtCount = decodeMap(reader); // 区县
        workDistrictCount = decodeMap(reader);// 工作区县
        homeDistrictCount = decodeMap(reader); // 居住区县

        appCount = decodeMap(reader);
        networkCount = decodeMap(reader);
        hourCount = decodeMap(reader);
        osCount = decodeMap(reader);
        keywordCount = decodeMapLong(reader);
        ipCount = decodeMapLong(reader);// ip
        cellHourCount = decodeTripleArray(reader);// cellid,hour,count

        // Each optional field is read only when the stored version reaches the version that added
        // it; otherwise the field keeps its current value. A version 2 record sets brandCount from
        // the stream, but lbsList stays as it was.
        if(version >= 2){
            brandCount = decodeMap(reader);
        }

        if(version >= 3) {
            lbsList = decodeStringList(reader);
        }
        if(version >= 4) {
            appHourCount = decodeTripleArray(reader);
        }

        if(version >= 5) {
            sameCityCount = (int) VarIntCodec.readVarLong(reader);
        }
        return this;
    }

    @Override
    public void encode(ByteArrayOutput writer) {
        // Fields are written in exactly the order decode reads them. Reordering either side
        // without the other shifts every later read.
        VarIntCodec.writeVarLong(version, writer);
        VarIntCodec.writeVarLong(day, writer);
        VarIntCodec.writeVarLong(totalCount, writer);
        encodeMapLong(ipCount, writer);
        encodeMap(districtCount, writer);
        encodeMap(workDistrictCount, writer);
        encodeMap(homeDistrictCount, writer);
        encodeMap(appCount,writer);
        encodeMap(networkCount,writer);
        encodeMap(hourCount,writer);
        encodeMap(osCount,writer);
        encodeMapLong(keywordCount, writer);
        // Second copy of the ip map, matching the second ipCount read in decode.
        encodeMapLong(ipCount, writer);// ip
        encodeTripleArray(cellHourCount, writer);// cellid,hour,count

        // Gated on this object's version, so a decoded older record is written back in its older
        // layout and omits the later fields.
        if(version >= 2){
            encodeMap(brandCount, writer);
        }

        if(version >= 3) {
            encodeStringList(lbsList, writer);
        }

        if(version >= 4) {
            encodeTripleArray(appHourCount, writer);
        }

        if(version >= 5) {
            VarIntCodec.writeVarLong(sameCityCount, writer);
        }
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("version", version)
                .add("day", day)
                .add("totalCount", totalCount)
                .add("sameCityCount", sameCityCount)
                .add("ipCount", ipCount)
                .add("districtCount", districtCount)
                .add("workDistrictCount", workDistrictCount)
                .add("homeDistrictCount", homeDistrictCount)
                .add("cellHourCount", cellHourCount )
                .add("appCount", appCount)
                .add("networkCount", networkCount)
                .add("hourCount", hourCount)
                .add("osCount", osCount)
                .add("brandCount", brandCount)
                .add("keywordCount", keywordCount)
                .add("lbsList", lbsList )
                .add("appHourCount", appHourCount )
                .toString();
    }

    /**
     * Each entry is read as three numbers, (long id, int hour, int count), matching
     * encodeTripleArray.
     */
    private TripleArray<Long, Integer, Integer> decodeTripleArray(ByteReader reader) {
        int size = (int) VarIntCodec.readVarLong(reader);
        TripleArray<Long, Integer, Integer> result = new TripleArray<>();
        if(size == 0){
            return result;
        }
        // Entries are appended in stream order, so the run order written by encodeTripleArray
        // survives a round trip.
        for (int i = 0; i < size; i++) {
            long keyA = VarIntCodec.readVarLong(reader);
            int keyB = (int) VarIntCodec.readVarLong(reader);
            int value = (int) VarIntCodec.readVarLong(reader);
            result.add(keyA, keyB, value);
        }
        return result;
    }

    /**
     * Writes the count, then each string through StringCodec. A null list throws before anything
     * is written.
     */
    private void encodeStringList(List<String> lbsList, ByteArrayOutput writer) {
        int size = lbsList.size();
        VarIntCodec.writeVarLong(size, writer);
        for (int i = 0; i < size; i++) {
            StringCodec.writeString(lbsList.get(i), writer);
        }
    }

    /**
     * Walks the entries by index and writes id, hour and count for each, the same three numbers
     * per entry that decodeTripleArray reads back.
     */
    private void encodeTripleArray(TripleArray<Long, Integer, Integer> array, ByteArrayOutput writer) {
        int size = array.size();
        VarIntCodec.writeVarLong(size, writer);
        for (int i = 0; i < size; i++) {
            Triple<Long, Integer, Integer> triple = array.getTriple(i);
            VarIntCodec.writeVarLong(triple.getValueA(), writer);
            VarIntCodec.writeVarLong(triple.getValueB(), writer);
            VarIntCodec.writeVarLong(triple.getValueC(), writer);
        }
    }

    /**
     * Writes the size, then a key and value per entry in HashMap iteration order. The bytes are
     * therefore not sorted by key, but decodeMapLong rebuilds an equal map.
     */
    private void encodeMapLong(Map<Long, Integer> map, ByteArrayOutput writer) {
        VarIntCodec.writeVarLong(map.size(), writer);
        map.forEach((k, v) -> {
            VarIntCodec.writeVarLong(k, writer);
            VarIntCodec.writeVarLong(v, writer);
        });
    }

    /**
     * Reads a count, then that many strings, into a fresh list that replaces lbsList.
     */
    private List<String> decodeStringList(ByteReader reader) {
        int size = (int) VarIntCodec.readVarLong(reader);
        List<String> list = Lists.newArrayList();
        for (int i = 0; i < size; i++) {
            list.add(StringCodec.readString(reader));
        }
        return list;
    }


    /**
     * Reads a count, then a key and value varint per entry. A repeated key keeps its last value.
     */
    private Map<Long, Integer> decodeMapLong(ByteReader reader) {
        int size = (int) VarIntCodec.readVarLong(reader);
        Map<Long, Integer> map = Maps.newHashMap();
        if(size == 0){
            return map;
        }
        for (int i = 0; i < size; i++) {
            long key = VarIntCodec.readVarLong(reader);
            int value = (int) VarIntCodec.readVarLong(reader);
            map.put(key, value);
        }
        return map;
    }

    /**
     * Int-keyed counterpart of decodeMapLong; each key is cast from the varint to int.
     */
    private Map<Integer, Integer> decodeMap(ByteReader reader) {
        int size = (int) VarIntCodec.readVarLong(reader);
        Map<Integer, Integer> map = Maps.newHashMap();
        if(size == 0){
            return map;
        }
        for (int i = 0; i < size; i++) {
            int key = (int) VarIntCodec.readVarLong(reader);
            int value = (int) VarIntCodec.readVarLong(reader);
            map.put(key, value);
        }
        return map;
    }

    /**
     * Counterpart of encodeMapLong for int keys; the Integer keys and values widen to long for
     * writeVarLong.
     */
    private void encodeMap(Map<Integer, Integer> map, ByteArrayOutput writer) {
        VarIntCodec.writeVarLong(map.size(), writer);
        map.forEach((k, v) -> {
            VarIntCodec.writeVarLong(k, writer);
            VarIntCodec.writeVarLong(v, writer);
        });
    }

    public TripleArray<Long, Integer, Integer> getCellHourCount() {
        return cellHourCount;
    }

    public int getDay() {
        return day;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getSameCityCount() {
        return sameCityCount;
    }

    /**
     * These getters return the live maps, so changes made by callers alter what encode later
     * writes.
     */
    public Map<Long, Integer> getIpCount() {
        return ipCount;
    }

    public Map<Integer, Integer> getDistrictCount() {
        return districtCount;
    }

    public Map<Integer, Integer> getWorkDistrictCount() {
        return workDistrictCount;
    }

    public Map<Integer, Integer> getHomeDistrictCount() {
        return homeDistrictCount;
    }

    public TripleArray<Long, Integer, Integer> getAppHourCount() {
        return appHourCount;
    }

    public Map<Integer, Integer> getAppCount() {
        return appCount;
    }

    public Map<Integer, Integer> getNetworkCount() {
        return networkCount;
    }

    public Map<Integer, Integer> getHourCount() {
        return hourCount;
    }

    public Map<Integer, Integer> getOsCount() {
        return osCount;
    }

    public Map<Integer, Integer> getBrandCount() {
        return brandCount;
    }

    public Map<Long, Integer> getKeywordCount() {
        return keywordCount;
    }
}
