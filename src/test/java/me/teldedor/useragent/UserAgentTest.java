/*
 * Checks user-agent parsing for browsers, native app clients and a command-line tool. Each device
 * assertion parses the string twice, once with UserAgent and once through the Device class, so
 * both paths must agree on device type, maker, browser and OS.
 */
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

    /**
     * parse returns nothing and the getters read what it stored, so each call uses a new instance
     * to keep results from mixing.
     */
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

        // Device is built straight from the raw string, so its differently named getters must
        // match the parser's results.
        Device device = new Device(ua);
        assertEquals(type, device.getDeviceType());
        assertEquals(manufacturer, device.getManufacturer());
        assertEquals(browser, device.getBrowser());
        assertEquals(os, device.getOs());
    }

    @Test
    public void parsesAndroidIphoneAndCrawlerAgents() {
        // This Android phone gets no device type, only a maker, a browser and an OS.
        assertDevice(ANDROID, DeviceType.NULL, Manufacturer.Xiaomi, BrowserType.MiuiBrowser, OsType.Android);
        // Versions are compared as doubles with zero tolerance, so only the major number may
        // appear: Android 6.0 gives 6 and MiuiBrowser 8.7.9 gives 8.
        assertEquals(6, parse(ANDROID).getOsVersion(), 0);
        assertEquals(8, parse(ANDROID).getBrowserVersion(), 0);

        assertDevice(IPHONE, DeviceType.IPHONE, Manufacturer.Apple, BrowserType.NULL, OsType.IOS);
        // The iOS version is written with underscores, and 10_3_1 must still give 10.
        assertEquals(10, parse(IPHONE).getOsVersion(), 0);

        // An agent with no platform markers is classed as CHEATER, with every other field NULL.
        assertDevice(CURL, DeviceType.CHEATER, Manufacturer.NULL, BrowserType.NULL, OsType.NULL);
    }

    @Test
    public void parsesAppAgentsAndAndroidWithoutWebKit() {
        String momoIos = "MomoChat/6.6.15 CFNetwork/755.7 Darwin/15.6.0 (iPhone;iOS 9.3.3;Scale/3.00)";
        // App agents lack the browser prefix, yet the iPhone and iOS 9.3.3 tokens inside the
        // parentheses still give Apple, IOS and version 9.
        assertDevice(momoIos, DeviceType.NULL, Manufacturer.Apple, BrowserType.NULL, OsType.IOS);
        assertEquals(9, parse(momoIos).getOsVersion(), 0);
        UserAgent momoAndroid = parse("MomoChat/5.5.60 (OPPO A733; Android 4.2.2; empty)");
        assertEquals(OsType.Android, momoAndroid.getOsType());
        assertEquals(4, momoAndroid.getOsVersion(), 0);
        // The model keeps its original case and inner space.
        assertEquals("OPPO A733", momoAndroid.getModel());

        // The aphone and apad tokens decide phone versus tablet.
        assertEquals(DeviceType.APHONE, parse("Funshion/9.1.1.5.1 (aphone/5.1.1;M031;40;BLOSSOM)(Malata;Malata B-2700X16 8K)").getDeviceType());
        assertEquals(DeviceType.APAD, parse("Funshion/9.1.1.5.1 (apad/4.4.2;M031;40;BLOSSOM)(Malata;Malata B-2700X16 8K)").getDeviceType());

        // With no WebKit part and no parentheses, the OS version and the maker still come from the
        // loose Android and model tokens.
        UserAgent bare = parse("okhttp Android 5.1; OPPO R9s Build/LMY47I");
        assertEquals(5, bare.getOsVersion(), 0);
        assertEquals(Manufacturer.Oppo, bare.getManufacturer());
    }
}
