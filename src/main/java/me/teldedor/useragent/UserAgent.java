/*
 * Parses a user-agent string into an OS name and major version, a device type, model and
 * manufacturer, and a browser name and major version. These are held in three companion objects
 * that point back to this agent. parse URL-decodes the input and sends "MomoChat" and "Funshion"
 * prefixes to dedicated regex parsers. Otherwise it tries the Android, iOS and generic OS parsers
 * in turn until one succeeds. The model found is then looked up in the shared ModelDict to set the
 * manufacturer, and an input with no OS that mentions java, python, curl or http is marked as a
 * crawler; the getters turn the stored strings into enums.
 */
package me.teldedor.useragent;

import com.google.common.base.Strings;
import com.google.common.collect.Sets;

import java.net.URLDecoder;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.teldedor.base.enums.BrowserType;
import me.teldedor.base.enums.DeviceType;
import me.teldedor.base.enums.Manufacturer;
import me.teldedor.base.enums.Marker;
import me.teldedor.base.enums.OsType;
import me.teldedor.dict.ModelDict;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserAgent {
    private static final Logger log = LoggerFactory.getLogger(UserAgent.class);

    /**
     * Each part keeps a back-reference to this agent; its fields stay null or 0 until parse fills
     * them.
     */
    Os os = new Os(this);
    Device device = new Device(this);
    Browser browser = new Browser(this);

    /**
     * 客户端类型, 识别爬虫
     */
    public Marker getClientKind() {
        return Marker.NULL;
    }

    /**
     * 设备类型
     */
    public DeviceType getDeviceType() {
        // device.type holds an enum constant name, because the parsers store values through
        // name().
        return DeviceType.parseOrNull(device.type);
    }

    /**
     * 设备生产厂商
     */
    public Manufacturer getManufacturer() {
        try {
            if (device.manufacturer == null)
                return Manufacturer.NULL;
            // Any exception from the lookup gives Manufacturer.NULL instead of propagating.
            return Manufacturer.byName(device.manufacturer);
        } catch (Exception e) {
            return Manufacturer.NULL;
        }
    }

    /**
     * 浏览器品牌
     */
    public BrowserType getBrowserType() {
        try {
            return BrowserType.byName(browser.name);
        } catch (Exception e) {
            return BrowserType.NULL;
        }
    }

    /**
     * 浏览器版本
     */
    public double getBrowserVersion() {
        return browser.version;
    }

    public boolean hasManufacturer() {
        return device.manufacturer != null;
    }

    public double getOsVersion() {
        return os.version;
    }

    public OsType getOsType() {
        // The comparison ignores case, so the "iOS" and "Android" names the parsers set map to
        // enums; a null or other name gives NULL.
        if ("ios".equalsIgnoreCase(os.name)) {
            return OsType.IOS;
        } else if ("Android".equalsIgnoreCase(os.name)) {
            return OsType.Android;
        } else {
            return OsType.NULL;
        }
    }

    public String getModel() {
        return device.model;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("UserAgent1{");
        // Versions print as doubles such as 9.0, because only the integer major part is ever
        // parsed.
        sb.append("os=").append(os.name).append("=").append(os.version);
        sb.append(", device=").append(device.type).append("=").append(device.model).append("=").append(device.manufacturer);
        sb.append(", browser=").append(browser.name).append("=").append(browser.version);
        sb.append('}');
        return sb.toString();
    }


    public Os getOs() {
        return os;
    }

    public Device getDevice() {
        return device;
    }

    public Browser getBrowser() {
        return browser;
    }

    //------------------------------------------------------

    static final String momoChatRegex = "MomoChat.*?\\((.*?);(.*?);(.*)\\)";
    /**
     * Group 1 is the model, group 2 the OS field and group 3 the manufacturer field: "(OPPO A733;
     * Android 4.2.2; empty)" gives "OPPO A733", " Android 4.2.2" and " empty".
     */
    static final Pattern momoChatPattern = Pattern.compile(momoChatRegex, Pattern.CASE_INSENSITIVE);

    //-------

    static final String funshionRegex = ".*?\\((.*)\\/(.*?)\\)?;(.*?);(.*)\\)";
    /**
     * In the Funshion example, group 1 is "aphone" and group 2 is "5.1.1"; group 3 stops at the
     * next ";", and the greedy group 4 runs up to the last ")" in the input.
     */
    static final Pattern funshionPattern = Pattern.compile(funshionRegex, Pattern.CASE_INSENSITIVE);


    private void parseIosDeviceType(String type) {
        // Expects a lower-cased kind; anything other than the "iph", "ipa" or "ipo" prefixes
        // leaves device.type unchanged.
        if (type.startsWith("iph")) {
            device.type = DeviceType.IPHONE.name();
        } else if (type.startsWith("ipa")) {
            device.type = DeviceType.IPAD.name();
        } else if (type.startsWith("ipo")) {
            device.type = DeviceType.IPOD.name();
        }
    }

    /**
     * parse funshion user-agent
     * Funshion/9.1.1.5.1 (aphone/5.1.1;M031;40;BLOSSOM)(Malata;Malata B-2700X16 8K)
     */
    private boolean parseFunshion(String input) {
        Matcher matcher = funshionPattern.matcher(input);
        if (matcher.find()) {
            os.name = matcher.group(1);
            os.version = parseVersion(matcher.group(2));
            // Group 1 is the device kind, for example "aphone"; kinds starting with "i" are Apple
            // devices.
            String type = matcher.group(1).trim().toLowerCase();
            if (type.startsWith("i")) {
                device.manufacturer = "Apple";
                parseIosDeviceType(type);
            } else if (type.startsWith("aph")) {
                device.type = DeviceType.APHONE.name();
            } else if (type.startsWith("apa")) {
                device.type = DeviceType.APAD.name();
            }

            device.model = matcher.group(4);
            return true;
        }
        return false;
    }

    private ModelDict modelDict = ModelDict.getInstance();

    /**
     * parse momo_chat user-agent
     * MomoChat/6.6.15 CFNetwork/755.7 Darwin/15.6.0 (iPhone;iOS 9.3.3;Scale/3.00)
     * MomoChat/5.5.60 (OPPO A733; Android 4.2.2; empty)
     */
    private boolean parseMomoChat(String input) {
        Matcher matcher = momoChatPattern.matcher(input);
        if (matcher.find()) {
            device.model = matcher.group(1);
            device.manufacturer = modelDict.normalizeModel(matcher.group(3));
            String osField = matcher.group(2);
            // An OS field containing "Android" selects Android; any other field is taken as iOS
            // and replaces the dictionary manufacturer with Apple.
            if (osField.contains("Android")) {
                this.os.name = "Android";
            } else {
                this.os.name = "iOS";
                device.manufacturer = "Apple";
            }
            // The version is the text after the last space: " Android 4.2.2" gives "4.2.2", and so
            // 4; "iOS 9.3.3" gives 9.
            this.os.version = parseVersion(osField.substring(osField.lastIndexOf(' ') + 1));
            return true;
        }
        return false;
    }

    /**
     * Version strings treated as absent; parseVersion returns 0 for them after trimming.
     */
    static Set<String> ignoredVersions = Sets.newHashSet("", "androidVersion", "unknown", "LMY47D");

    /**
     * For "(iPhone; CPU iPhone OS 10_3 like Mac OS X)", group 1 is "iPhone", the text up to the
     * first ";", and group 3 is "10_3".
     */
    static final String iosDeviceRegex = "[(;]((iphone|ipad|ipod).*?);\\s+.*?OS\\s+([\\d._]+)";


    /**
     * Returns only the major number: spaces are dropped and reading stops at the first "." or "_",
     * so "4.2.2" gives 4, "10_3" gives 10 and " 9 .1" gives 9.
     */
    private int parseVersion(String version) {
        if (version == null || ignoredVersions.contains(version.trim())) return 0;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < version.length(); i++) {
            if (version.charAt(i) == ' ') {
                continue;
            } else if (version.charAt(i) == '.'
                    || version.charAt(i) == '_') {
                break;
            }
            sb.append(version.charAt(i));
        }
        try {
            // Non-digit text such as "Lollipop", or an empty head such as ".5", fails here and
            // yields 0 after logging, together with the whole stored input.
            return Integer.parseInt(sb.toString());
        } catch (Exception e) {
            log.warn("解析 {} 失败, {}", version, input);
        }
        return 0;
    }

    static final Pattern iosPattern = Pattern.compile(iosDeviceRegex, Pattern.CASE_INSENSITIVE);

    /**
     * Group 1 is the text after "Android" up to the first ";", group 3 an optional numeric field,
     * and group 4 the following run of word characters, spaces, slashes and hyphens.
     */
    static final String androidRegex = "Android(.*?);(([\\d\\.\\-]+);)?([\\w\\s\\/-]*)";

    /**
     * parse iOS device group
     */
    private boolean parseIos(String input) {
        Matcher matcher = iosPattern.matcher(input);
        if (matcher.find()) {
            this.os.name = "iOS";
            device.manufacturer = "Apple";
            this.os.version = parseVersion(matcher.group(3));
            String type = matcher.group(1).trim().toLowerCase();
            if (type.startsWith("i")) {
                device.manufacturer = "Apple";
                parseIosDeviceType(type);
            }
            return true;
        }
        return false;
    }

    static final Pattern androidPattern = Pattern.compile(androidRegex, Pattern.CASE_INSENSITIVE);
    /**
     * "Iphone OS 9.3;Foo" gives group 2 "Iphone", group 4 "9.3" and group 5 "Foo", the text after
     * the ";" that follows the version; matching ignores case.
     */
    static final String genericOsRegex = "((Android|iOs|Iphone)\\s*(OS)?).*?([\\d.]+);(.*)";
    static final Pattern genericOsPattern = Pattern.compile(genericOsRegex, Pattern.CASE_INSENSITIVE);

    /**
     * parse dirty os matched os name and version, may missing '()'
     */
    private boolean parseGenericOs(String input) {
        Matcher matcher = genericOsPattern.matcher(input);
        if (matcher.find()) {
            // Group 2 may be any case, such as "android", hence equalsIgnoreCase; "iOs" and
            // "Iphone" both become iOS with Apple.
            if ("Android".equalsIgnoreCase(matcher.group(2))) {
                this.os.name = "Android";
            } else {
                this.os.name = "iOS";
                device.manufacturer = "Apple";
            }
            this.os.version = parseVersion(matcher.group(4));
            device.model = matcher.group(5);
            return true;
        }
        return false;
    }

    /**
     * Only these vendor browsers are named; "UCBrowser/11.5.0" gives name "UCBrowser" and version
     * 11.
     */
    static Pattern browserPattern = Pattern.compile("(UCBrowser|MZBrowser|SogouMobileBrowser|MiuiBrowser|MQQBrowser|VivoBrowser|OppoBrowser|SamsungBrowser)/([0-9\\.]+)", Pattern.CASE_INSENSITIVE);

    /**
     * parse android device, most user-agent string
     */
    private boolean parseAndroid(String input) {
        // Needs "Android " past position 0. androidIndex + 7 is the index of the space after
        // "Android".
        int androidIndex = input.indexOf("Android ");
        if (androidIndex > 0) {
            this.os.name = "Android";
        } else {
            return false;
        }
        // In "(Linux; Android 7.0; SM-G930F Build/NRD90M) AppleWebKit/...", the version is " 7.0",
        // read up to the next ";", which gives 7.
        int versionEnd = input.indexOf(";", androidIndex + 7);
        if (versionEnd > 0) {
            String version = input.substring(androidIndex + 7, versionEnd);

            this.os.version = parseVersion(version);
            int modelEnd = input.indexOf("AppleWebKit", versionEnd + 1);
            if (modelEnd > 0) {
                // The model is kept raw and untrimmed, such as " SM-G930F Build/NRD90M) ";
                // ModelDict.parseModel later cuts it before "Build" and trims it to "SM-G930F".
                device.model = input.substring(versionEnd + 1, modelEnd);

                // Browser fields are set only when "Chrome/" follows; the vendor search scans the
                // whole input, and with no vendor match the name is "ChromeBrowser" and the
                // version stays 0.
                int chromeIndex = input.indexOf("Chrome/", modelEnd);
                if (chromeIndex > 0) {
                    Matcher matcher = browserPattern.matcher(input);
                    if (matcher.find()) {
                        this.browser.version = parseVersion(matcher.group(2));
                        this.browser.name = matcher.group(1);
                    } else {
                        this.browser.name = "ChromeBrowser";
                    }
                }
            } else {
                // With no "AppleWebKit", the model ends at the first ")" after the version's ";".
                modelEnd = input.indexOf(")", versionEnd);
                if (modelEnd > 0) {
                    device.model = input.substring(versionEnd + 1, modelEnd);
                } else {
                    // With neither marker, the regex fallback may replace the version found above
                    // with its own group 1.
                    Matcher match = androidPattern.matcher(input);
                    if (match.find()) {
                        this.os.version = parseVersion(match.group(1));
                        device.model = match.group(4);
                    } else {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * The last successfully decoded input; it is not updated when decoding throws.
     */
    private String input;

    public String getInput() {
        return input;
    }

    private static DeviceMapper mapper = new DeviceMapper();

    static final Pattern crawlerPattern = Pattern.compile("(java|python|curl|http)", Pattern.CASE_INSENSITIVE);

    public void parse(String input) {
        // A null input throws inside decodeUrl's try and a bad encoding fails there too; both
        // return null and end parsing here with nothing set.
        input = decodeUrl(input);
        if (Strings.isNullOrEmpty(input)) return;

        // The prefixes are checked at position 0, ignoring case, and these branches return before
        // the dictionary lookup and the crawler check.
        if (input.regionMatches(true, 0, "MomoChat", 0, 8)) {
            parseMomoChat(input);
            return;
        } else if (input.regionMatches(true, 0, "Funshion", 0, 8)) {
            parseFunshion(input);
            return;
        }

        //android check
        if (parseAndroid(input)) ;
            //ios check
        else if (parseIos(input)) ;
            //generic os match
        else if (parseGenericOs(input)) ;

        // This runs whether or not a parser matched; a null or blank model gives null, and a found
        // manufacturer replaces one set earlier, such as Apple from parseIos.
        String manufacturer = modelDict.parseModel(device.model);
        if (!Strings.isNullOrEmpty(manufacturer)) {
            device.manufacturer = manufacturer;
        }

        // Only input with no recognized OS can be marked; the pattern ignores case and matches
        // anywhere, so any such input containing "http" counts.
        if (os.name == null) {
            if (crawlerPattern.matcher(input).find()) {
                device.type = DeviceType.CHEATER.name();
            }
        }
    }


    private void reset() {
        return;
    }

    private String decodeUrl(String input) {

        try {
            // "%252F" is an encoded "/" that was encoded again, so it is decoded twice; "%2F" or
            // "%20%28", an encoded " (", gets one pass.
            if (input.contains("%252F")) {
                input = URLDecoder.decode(URLDecoder.decode(input, "UTF-8"), "UTF-8");
            } else if (input.contains("%2F") || input.contains("%20%28")) {
                input = URLDecoder.decode(input, "UTF-8");
            }
        } catch (Exception e) {
            return null;
        }
        this.input = input;
        return input;
    }


}
