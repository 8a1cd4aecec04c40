/*
 * Lists the ad platforms, with na at ordinal 0 as the fallback for unknown names and ordinals.
 * DeviceDay stores these by ordinal, so a new constant belongs at the end; otherwise stored data
 * decodes to a different platform.
 */
package me.teldedor.base.enums;

/**
 * 枚举: 广告平台
 */
public enum AdSource {
    na,
    google_mobile,
    sohu,
    tencent,
    adview,
    sina,
    gdt,
    inmobi,
    letv,
    iqiyi,
    adin,
    funadx,
    google,
    lingji,
    youku,
    baidu,
    taobao,
    tencent_brand,

    xiaomi,
    toutiao,
    allyes,
    mangotv,
    momo,
    weibo,
    xunfei,
    vam,
    acelink,
    new_acelink,
    baofeng,
    ipmp,
    optimus,
    meitu,
    momoshen,
    jiatou,
    bestv,
    smartad,
    baofengrtb,
    dangbei,
    ;

    public static AdSource[] copyValues(){ 
        return AdSource.values().clone(); 
    }


    public static AdSource byName(String name) {
        return AdSource.valueOf(AdSource.class, name);
    }

    public static AdSource fromOrdinal(int ordinal) {
        if ( ordinal >= 0 && ordinal < copyValues().length) { 
                return copyValues()[ordinal]; 
        } else { 
            return na; 
        } 
    }

    /**
     * 枚举转换
     * 当字符串非 AdSource 枚举项时, 返回 na
     * @param name 枚举项名称
     * @return 枚举
     */
    public static AdSource parseOrNull(String name){ 
        // valueOf is an exact, case-sensitive match. An unknown name throws
        // IllegalArgumentException and a null name throws NullPointerException, and both yield na.
        try { 
            return AdSource.byName(name); 
        } catch (Exception e){ 
            return na; 
        } 
    }
}
