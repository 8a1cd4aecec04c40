/*
 * Holds the client device attributes of an event: device type, browser, OS, OS version,
 * manufacturer and model. The user-agent constructor parses the raw string through a UserAgent. It
 * memoises the parsed object in a process-wide cache keyed by the exact string and counts reuses
 * in a metric. encode writes each enum as its ordinal and the OS version as a decimal at scale 1,
 * and readFrom reads the fields back in the same order. getTags gives one value per entry of
 * headers.
 */
package me.teldedor.db.history;

import com.codahale.metrics.Counter;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.bridenia.rpc.dependency.DecimalCodec;
import com.bridenia.rpc.dependency.Decoder;
import com.bridenia.rpc.dependency.Encoder;
import com.bridenia.rpc.dependency.VarIntCodec;
import com.bridenia.rpc.dependency.ByteReader;
import com.bridenia.rpc.dependency.ByteArrayOutput;

import java.io.Serializable;
import java.math.BigDecimal;

import me.teldedor.Metrics;
import me.teldedor.base.enums.BrowserType;
import me.teldedor.base.enums.DeviceType;
import me.teldedor.base.enums.Manufacturer;
import me.teldedor.base.enums.Marker;
import me.teldedor.base.enums.OsType;
import me.teldedor.db.Taggable;
import me.teldedor.useragent.UserAgent;

public class Device implements Encoder, Decoder<Device>, Serializable, Taggable {

    /**
     * Shared by all threads and instances. Each entry is a whole parsed UserAgent keyed by the raw
     * user-agent string, and Guava evicts entries once there are more than 200000.
     */
    static final Cache<String, UserAgent> deviceCache = CacheBuilder.newBuilder().maximumSize(200000).build();

    public static final String[] headers = { "Device Type", "Manufacturer", "Device Model", "Browser", "Os", "Os Version" };

    /**
     * Incremented only when a constructor finds an already parsed agent in the cache.
     */
    static Counter cacheHits = Metrics.counter(Device.class, "ua-cache-hits");

    DeviceType deviceType = DeviceType.NULL;

    BrowserType browser = BrowserType.NULL;

    OsType os = OsType.NULL;

    /**
     * The user-agent constructor never sets this, so it stays zero unless it is set explicitly or
     * read from bytes.
     */
    BigDecimal osVersion = BigDecimal.ZERO;

    Manufacturer manufacturer = Manufacturer.NULL;

    Marker deviceModel = Marker.NULL;

    @Override
    public String[] getTags() {
        return new String[] {
                deviceType.name(),
                manufacturer.name(),
                deviceModel.name(),
                browser.name(),
                os.name(),
                osVersion.toString(),
        };
    }

    public Device() {
    }
    public Device(String ua) {
        // A null user agent leaves every field at its NULL default and touches neither the cache
        // nor the counter.
        if (ua == null) return;
        // Look up first, then parse and store on a miss. Two threads missing on the same string at
        // once may each parse it, and the later put replaces the earlier entry.
        UserAgent agent = deviceCache.getIfPresent(ua);
        if (agent == null) {
            agent = new UserAgent();
            agent.parse(ua);
            deviceCache.put(ua, agent);
        }else {
            cacheHits.inc();
        }
        this.browser = agent.getBrowserType();
        this.os = agent.getOsType();
        this.manufacturer = agent.getManufacturer();
        this.deviceType = agent.getDeviceType();
        // The model is taken from the agent's client kind value.
        this.deviceModel = agent.getClientKind();
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public BrowserType getBrowser() {
        return browser;
    }

    public OsType getOs() {
        return os;
    }

    public Manufacturer getManufacturer() {
        return manufacturer;
    }

    public Marker getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }
    public void setBrowser(BrowserType browser) {
        this.browser = browser;
    }
    public void setOs(OsType os) {
        this.os = os;
    }
    /**
     * encode and readFrom both use this scale for osVersion and must agree, so changing it alters
     * how existing bytes decode.
     */
    private static final int OS_VERSION_SCALE = 1;

    public BigDecimal getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(BigDecimal osVersion) {
        this.osVersion = osVersion;
    }

    public void setManufacturer(Manufacturer manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setDeviceModel(Marker deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * The field order here must stay the same as in encode: type, browser, OS, OS version,
     * manufacturer, model.
     */
    public Device readFrom(ByteReader input) {
        this.deviceType = DeviceType.fromOrdinal((int) VarIntCodec.readVarLong(input));
        this.browser = BrowserType.fromOrdinal((int) VarIntCodec.readVarLong(input));
        this.os = OsType.fromOrdinal((int) VarIntCodec.readVarLong(input));
        this.osVersion = DecimalCodec.readDecimal(input, OS_VERSION_SCALE);
        this.manufacturer = Manufacturer.fromOrdinal((int) VarIntCodec.readVarLong(input));
        this.deviceModel = Marker.fromOrdinal((int) VarIntCodec.readVarLong(input));
        return this;
    }

    @Override
    public void encode(ByteArrayOutput out) {
        VarIntCodec.writeVarLong(deviceType.ordinal() ,out);
        VarIntCodec.writeVarLong(browser.ordinal(), out);
        VarIntCodec.writeVarLong(os.ordinal(), out);
        DecimalCodec.writeDecimal(osVersion, OS_VERSION_SCALE, out);
        VarIntCodec.writeVarLong(manufacturer.ordinal(), out);
        VarIntCodec.writeVarLong(deviceModel.ordinal(), out);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Device{");
        sb.append("device=").append(deviceType);
        sb.append(", browser=").append(browser);
        sb.append(", os=").append(os);
        sb.append(", manufacturer=").append(manufacturer);
        sb.append(", deviceModel=").append(deviceModel);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public Device decode(ByteReader input) {
        return readFrom(input);
    }
}
