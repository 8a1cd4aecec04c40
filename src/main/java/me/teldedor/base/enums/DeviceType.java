/*
 * Groups device kinds under mobile, TV and console headings, plus CHEATER, with NULL at ordinal 0
 * returned when a name or ordinal matches nothing.
 */
package me.teldedor.base.enums;

/**
 * 枚举: 设备类型
 */
public enum DeviceType {

    NULL,

    // mobile
    IPHONE,
    IPAD,
    IPOD,

    APAD,
    APHONE,

    // TV
    ATV,
    ITV,

    // console/游戏主机
    AGAME,
    IGAME,

    CHEATER,
    ;

    public static DeviceType[] copyValues(){ 
        return DeviceType.values().clone(); 
    }

    public static DeviceType byName(String name) {
        return DeviceType.valueOf(DeviceType.class, name);
    }

    public static DeviceType fromOrdinal(int ordinal) {
        // With eleven constants the valid ordinals are 0 to 10, so 11 or a negative ordinal gives
        // NULL.
        if (ordinal >= 0 && ordinal < copyValues().length) {
            return copyValues()[ordinal];
        } else {
            return NULL;
        }
    }

    /**
     * 枚举转换
     * 当字符串非DeviceType枚举项时, 返回 NULL
     * @param name 枚举项名称
     * @return 枚举
     */
    public static DeviceType parseOrNull(String name){
        try {
            return DeviceType.byName(name);
        } catch (Exception ex){
            return NULL;
        }
    }
}
