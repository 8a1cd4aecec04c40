/*
 * Lists browser types, with NULL at ordinal 0 returned by the lookups when a name or ordinal
 * matches no constant.
 */
package me.teldedor.base.enums;

/**
 * 枚举: 浏览器
 */
public enum BrowserType {
    NULL,

    UCBrowser,
    MZBrowser,
    SogouMobileBrowser,
    MiuiBrowser,
    MQQBrowser,
    VivoBrowser,
    baidubrowser,
    OppoBrowser,
    SamsungBrowser,
    ChromeBrowser,
    ;
    public static BrowserType[] copyValues(){ 
        return BrowserType.values().clone(); 
    }

    public static BrowserType byName(String name) {
        return BrowserType.valueOf(BrowserType.class, name);
    }

    public static BrowserType fromOrdinal(int ordinal) {
        // Eleven constants give ordinals 0 to 10, so 11 or any negative ordinal falls back to
        // NULL.
        if ( ordinal >= 0 && ordinal < copyValues().length) {
            return copyValues()[ordinal];
        } else {
            return NULL;
        }
    }

    public static BrowserType parseOrNull(String name){
        // Names must match case exactly, so baidubrowser is found but BaiduBrowser yields NULL.
        try {
            return BrowserType.byName(name);
        } catch (Exception e){
            return NULL;
        }
    }
}
