/*
 * Lists network kinds (wifi and g2 to g5), with NULL at ordinal 0 returned by the lookups when a
 * name or ordinal matches nothing.
 */
package me.teldedor.base.enums;

/**
 * 网络类型
 */
public enum NetworkType {
    NULL,

    wifi,

    g2,
    g3,
    g4,
    g5,
    ;

    public static NetworkType[] copyValues(){ 
        return NetworkType.values().clone(); 
    }

    public static NetworkType byName(String name) {
        return NetworkType.valueOf(NetworkType.class, name);
    }

    public static NetworkType fromOrdinal(int ordinal) {
        // Six constants give ordinals 0 to 5, so fromOrdinal(3) is g3 and fromOrdinal(6) is NULL.
        if ( ordinal >= 0 && ordinal < copyValues().length) { 
                return copyValues()[ordinal]; 
        } else { 
            return NULL; 
        } 
    }

    /**
     * 枚举转换
     * 当字符串非NetworkType枚举项时, 返回 NULL
     * @param name 枚举项名称
     * @return 枚举
     */
    public static NetworkType parseOrNull(String name){ 
        try { 
            return NetworkType.byName(name); 
        } catch (Exception e){ 
            return NULL; 
        } 
    }
}
