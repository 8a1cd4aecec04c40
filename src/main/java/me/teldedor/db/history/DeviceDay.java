/*
 * Collects one device's facts for a day (event count, os, maker, and sets of ip, ad platform, app
 * and cell ids) and serialises them as zig-zag varints. The add and set methods accumulate data
 * during the day. setOs, setManufacturer, addIp and addPlatform refuse the NULL, na or
 * non-positive placeholder, so a known value is not overwritten by an unknown one. encode writes
 * the scalar fields, then each set as a size followed by its members, and decodeFields reads them
 * in the same order. Enums travel as ordinals, so the order of their constants is part of the
 * stored format.
 */
package me.teldedor.db.history;

import com.google.common.base.Objects;
import com.google.common.collect.Sets;
import com.bridenia.rpc.dependency.Decoder;
import com.bridenia.rpc.dependency.Encoder;
import com.bridenia.rpc.dependency.ByteReader;
import com.bridenia.rpc.dependency.VarIntCodec;
import com.bridenia.rpc.dependency.ByteArrayOutput;

import java.io.Serializable;
import java.util.Set;

import me.teldedor.base.enums.AdSource;
import me.teldedor.base.enums.Manufacturer;
import me.teldedor.base.enums.OsType;

/**
 * 设备每天
 */
public class DeviceDay implements Decoder<DeviceDay>, Encoder<DeviceDay>, Serializable {
    private long deviceId;
    private long day;
    private long count;
    /**
     * Starts as NULL; decoding replaces it with a value derived from the manufacturer, not from
     * the stored ordinal.
     */
    private OsType os = OsType.NULL;
    private Manufacturer manufacturer = Manufacturer.NULL;

    private Set<Long> ips = Sets.newHashSet();

    private Set<AdSource> platforms = Sets.newHashSet();

    private Set<Long> apps = Sets.newHashSet();

    private Set<Long> cells = Sets.newHashSet();// 基站

    public DeviceDay() {
    }

    public DeviceDay(long day) {
        this.day = day;
    }

    public DeviceDay decodeFields(ByteReader reader) {

        // Fields are read in encode's order. Enums come back through fromOrdinal, so an
        // out-of-range ordinal becomes NULL or na instead of failing.
        deviceId = VarIntCodec.readZigZag(reader);
        day = (int)VarIntCodec.readZigZag(reader);
        count = VarIntCodec.readZigZag(reader);
        os = OsType.fromOrdinal((int)VarIntCodec.readZigZag(reader));
        manufacturer = Manufacturer.fromOrdinal((int)VarIntCodec.readZigZag(reader));

        // Each set is stored as a count followed by that many values. Members are added to the
        // existing sets, so decoding into a fresh instance yields just the stored members.
        long ipCnt = VarIntCodec.readZigZag(reader);
        if(ipCnt > 0) {
            for (int i = 0; i < ipCnt; i++) {
                ips.add(VarIntCodec.readZigZag(reader));
            }
        }

        long platformCnt = VarIntCodec.readZigZag(reader);
        if(platformCnt > 0) {
            for (int i = 0; i < platformCnt; i++) {
                // An out-of-range ordinal decodes to na here, a value that addPlatform would
                // refuse, so na can appear in a decoded set.
                platforms.add(AdSource.fromOrdinal((int)VarIntCodec.readZigZag(reader)));
            }
        }

        long appCnt = VarIntCodec.readZigZag(reader);
        if(appCnt > 0) {
            for (int i = 0; i < appCnt; i++) {
                apps.add(VarIntCodec.readZigZag(reader));
            }
        }

        long cellCnt = VarIntCodec.readZigZag(reader);
        if(cellCnt > 0) {
            for (int i = 0; i < cellCnt; i++) {
                cells.add(VarIntCodec.readZigZag(reader));
            }
        }
        // The stored os is discarded: Apple gives IOS, and every other maker, NULL included, gives
        // Android.
        if(manufacturer == Manufacturer.Apple){
            os = OsType.IOS;
        } else {
            os = OsType.Android;
        }

        return this;
    }

    @Override
    public DeviceDay decode(ByteReader reader) {
        return decodeFields(reader);
    }

    @Override
    public void encode(ByteArrayOutput writer) {
        // Writes in decodeFields's order: ids and count, then the enum ordinals, then each set as
        // a size and its members in HashSet iteration order.
        VarIntCodec.writeZigZag(deviceId, writer);
        VarIntCodec.writeZigZag(day, writer);
        VarIntCodec.writeZigZag(count, writer);
        VarIntCodec.writeZigZag(os.ordinal(), writer);
        VarIntCodec.writeZigZag(manufacturer.ordinal(), writer);


        VarIntCodec.writeZigZag(ips.size(), writer);
        for (Long ip : ips) {
            VarIntCodec.writeZigZag(ip, writer);
        }

        VarIntCodec.writeZigZag(platforms.size(), writer);
        for (AdSource platform : platforms) {
            VarIntCodec.writeZigZag(platform.ordinal(), writer);
        }
        VarIntCodec.writeZigZag(apps.size(), writer);
        for (Long app : apps) {
            VarIntCodec.writeZigZag(app, writer);
        }

        VarIntCodec.writeZigZag(cells.size(), writer);
        for (Long cell : cells) {
            VarIntCodec.writeZigZag(cell, writer);
        }
    }

    public long getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public long getCount() {
        return count;
    }

    /**
     * Adds to the running count rather than replacing it, so a negative argument lowers it.
     */
    public void addCount(long count) {
        this.count += count;
    }

    public OsType getOs() {
        return os;
    }

    /**
     * OsType.NULL is ignored, so once a real os is set it can only be changed to another real one.
     */
    public void setOs(OsType os) {
        if(os != OsType.NULL) {
            this.os = os;
        }
    }

    public Manufacturer getManufacturer() {
        return manufacturer;
    }

    /**
     * Manufacturer.NULL is ignored, so a known maker is never reset to unknown through this
     * setter.
     */
    public void setManufacturer(Manufacturer manufacturer) {
        if(manufacturer != Manufacturer.NULL) {
            this.manufacturer = manufacturer;
        }
    }

    public Set<Long> getIps() {
        return ips;
    }

    /**
     * Ips of 0 or below are dropped, and the set keeps each ip once however often it is added.
     */
    public void addIp(long ip) {
        if(ip > 0) {
            ips.add(ip);
        }
    }

    public Set<AdSource> getPlatforms() {
        return platforms;
    }

    /**
     * na is dropped, and repeated platforms collapse to one set member.
     */
    public void addPlatform(AdSource adSource) {
        if(adSource != AdSource.na) {
            platforms.add(adSource);
        }
    }

    public Set<Long> getApps() {
        return apps;
    }

    /**
     * Unlike addIp there is no range check, so app ids of 0 or below are kept.
     */
    public void addApp(long app) {
        apps.add(app);
    }

    public Set<Long> getCells() {
        return cells;
    }

    /**
     * There is no range check, and each cell id is kept once.
     */
    public void addCell(long cell) {
        cells.add(cell);
    }

    @Override
    public String toString() {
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
}
