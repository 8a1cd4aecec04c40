package me.teldedor.useragent;

import static org.junit.Assert.assertEquals;

import me.teldedor.base.enums.BrowserType;
import me.teldedor.base.enums.DeviceType;
import me.teldedor.base.enums.Manufacturer;
import me.teldedor.base.enums.OsType;
import me.teldedor.db.history.Device;

import org.junit.Test;

public class UserAgentTest {

    static final String ANDROID = "Mozilla/5.0 (Linux; Android 6.0; MI 5 Build/MRA58K) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/53.0.2785.146 Mobile Safari/537.36 XiaoMi/MiuiBrowser/8.7.9";
    static final String IPHONE = "Mozilla/5.0 (iPhone; CPU iPhone OS 10_3_1 like Mac OS X) AppleWebKit/603.1.30 (KHTML, like Gecko) Mobile/14E304";
    static final String CURL = "curl/7.29.0";

    static UserAgent parse(String ua) {
        UserAgent agent = new UserAgent();
        agent.parse(ua);
        return agent;
    }

    static void assertDevice(String ua, DeviceType type, Manufacturer manufacturer, BrowserType browser, OsType os) {
        UserAgent agent = parse(ua);
        assertEquals(type, agent.getDeviceType());
        assertEquals(manufacturer, agent.getManufacturer());
        assertEquals(browser, agent.getBrowserType());
        assertEquals(os, agent.getOsType());

        Device device = new Device(ua);
        assertEquals(type, device.getDeviceType());
        assertEquals(manufacturer, device.getManufacturer());
        assertEquals(browser, device.getBrowser());
        assertEquals(os, device.getOs());
    }

    @Test
    public void parsesAndroidIphoneAndCrawlerAgents() {
        assertDevice(ANDROID, DeviceType.NULL, Manufacturer.Xiaomi, BrowserType.MiuiBrowser, OsType.Android);
        assertEquals(6, parse(ANDROID).getOsVersion(), 0);
        assertEquals(8, parse(ANDROID).getBrowserVersion(), 0);

        assertDevice(IPHONE, DeviceType.IPHONE, Manufacturer.Apple, BrowserType.NULL, OsType.IOS);
        assertEquals(10, parse(IPHONE).getOsVersion(), 0);

        assertDevice(CURL, DeviceType.CHEATER, Manufacturer.NULL, BrowserType.NULL, OsType.NULL);
    }
}
