/*
 * Lists the operating systems, with NULL at ordinal 0 as the lookup fallback. DeviceDay stores the
 * ordinal and ignores NULL in setOs, and on decode it derives IOS or Android from the
 * manufacturer.
 */
package me.teldedor.base.enums;

public enum OsType {

    NULL,

    IOS,
    Android,
    ;

    public static OsType[] copyValues(){ 
        return OsType.values().clone(); 
    }

    public static OsType byName(String name) {
        return OsType.valueOf(OsType.class, name);
    }

    public static OsType fromOrdinal(int ordinal) {
        // Ordinals 0 to 2 are valid; 3 gives NULL.
        if ( ordinal >= 0 && ordinal < copyValues().length) { 
                return copyValues()[ordinal]; 
        } else { 
            return NULL; 
        } 
    }

    /**
     * 枚举转换
     * 当字符串非OsType枚举项时, 返回 NULL
     * @param name 枚举项名称
     * @return 枚举
     */
    public static OsType parseOrNull(String name){ 
        try { 
            return OsType.byName(name); 
        } catch (Exception e){ 
            return NULL; 
        } 
    }
}
