package me.teldedor.db.history;

import com.google.common.base.Objects;
import com.google.common.collect.Sets;
import com.bridenia.rpc.dependency.c;
import com.bridenia.rpc.dependency.d;
import com.bridenia.rpc.dependency.g;
import com.bridenia.rpc.dependency.h;
import com.bridenia.rpc.dependency.m;

import java.io.Serializable;
import java.util.Set;

import me.teldedor.base.enums.AdSource;
import me.teldedor.base.enums.Manufacturer;
import me.teldedor.base.enums.OsType;

/**
 * 设备每天
 */
public class DeviceDay implements c, d<DeviceDay>, Serializable {
    /**
     * Fields are written in a fixed order. Enums and AdSource go out as ordinals, so their
     * constant order must not change.
     */
    private long deviceId;
    private long day;
    private long count;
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

    public DeviceDay decodeFields(g reader) {

        deviceId = h.b(reader);
        // The value is narrowed to int before being stored in a long, so day values beyond int
        // range would wrap.
        day = (int)h.b(reader);
        count = h.b(reader);
        os = OsType.fromOrdinal((int)h.b(reader));
        manufacturer = Manufacturer.fromOrdinal((int)h.b(reader));

        // The counts are read as longs. A zero or negative count skips the loop, so nothing is
        // read for that set.
        long ipCnt = h.b(reader);
        if(ipCnt > 0) {
            for (int i = 0; i < ipCnt; i++) {
                ips.add(h.b(reader));
            }
        }

        long platformCnt = h.b(reader);
        if(platformCnt > 0) {
            for (int i = 0; i < platformCnt; i++) {
                // Unknown platform ordinals become na, so several bad entries collapse into a
                // single set element.
                platforms.add(AdSource.fromOrdinal((int)h.b(reader)));
            }
        }

        long appCnt = h.b(reader);
        if(appCnt > 0) {
            for (int i = 0; i < appCnt; i++) {
                apps.add(h.b(reader));
            }
        }

        long cellCnt = h.b(reader);
        if(cellCnt > 0) {
            for (int i = 0; i < cellCnt; i++) {
                cells.add(h.b(reader));
            }
        }
        // After decode, os is derived from the manufacturer and the stored os ordinal is
        // discarded. Apple gives IOS and everything else, including NULL, gives Android.
        if(manufacturer == Manufacturer.Apple){
            os = OsType.IOS;
        } else {
            os = OsType.Android;
        }

        return this;
    }

    @Override
    public Object decode(g reader) {
        return decodeFields(reader);
    }

    @Override
    public void encode(m writer) {
        h.b(deviceId, writer);
        h.b(day, writer);
        h.b(count, writer);
        // The os ordinal is still written so the layout stays aligned with decode, even though
        // decode ignores the value.
        h.b(os.ordinal(), writer);
        h.b(manufacturer.ordinal(), writer);


        h.b(ips.size(), writer);
        for (Long ip : ips) {
            h.b(ip, writer);
        }

        h.b(platforms.size(), writer);
        for (AdSource platform : platforms) {
            h.b(platform.ordinal(), writer);
        }
        h.b(apps.size(), writer);
        for (Long app : apps) {
            h.b(app, writer);
        }

        h.b(cells.size(), writer);
        for (Long cell : cells) {
            h.b(cell, writer);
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

    public void addCount(long count) {
        this.count += count;
    }

    public OsType getOs() {
        return os;
    }

    public void setOs(OsType os) {
        // NULL never overwrites an existing value, so an earlier real value is kept.
        if(os != OsType.NULL) {
            this.os = os;
        }
    }

    public Manufacturer getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(Manufacturer manufacturer) {
        if(manufacturer != Manufacturer.NULL) {
            this.manufacturer = manufacturer;
        }
    }

    public Set<Long> getIps() {
        return ips;
    }

    public void addIp(long ip) {
        // IPs of 0 or below are ignored. Apps and cells have no such filter.
        if(ip > 0) {
            ips.add(ip);
        }
    }

    public Set<AdSource> getPlatforms() {
        return platforms;
    }

    public void addPlatform(AdSource adSource) {
        // na is never added, so platforms contains only known sources unless decode maps bad
        // ordinals to na.
        if(adSource != AdSource.na) {
            platforms.add(adSource);
        }
    }

    public Set<Long> getApps() {
        return apps;
    }

    public void addApp(long app) {
        apps.add(app);
    }

    public Set<Long> getCells() {
        return cells;
    }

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
