/*
 * Lists the kinds of traffic source, with NULL at ordinal 0 returned by the lookups when a name or
 * ordinal matches no constant.
 */
package me.teldedor.base.enums;

public enum SourceType {

    NULL,
    APP,
    WEB,

    WX_PUB,
    ;

    public static SourceType[] copyValues(){ 
        return SourceType.values().clone(); 
    }

    public static SourceType byName(String name) {
        return SourceType.valueOf(SourceType.class, name);
    }

    public static SourceType fromOrdinal(int ordinal) {
        // Four constants give ordinals 0 to 3, so fromOrdinal(2) is WEB and fromOrdinal(4) is
        // NULL.
        if ( ordinal >= 0 && ordinal < copyValues().length) { 
                return copyValues()[ordinal]; 
        } else { 
            return NULL; 
        } 
    }

    /**
     * 枚举转换
     * 当字符串非SourceType枚举项时, 返回 NULL
     * @param name 枚举项名称
     * @return 枚举
     */
    public static SourceType parseOrNull(String name){ 
        try { 
            return SourceType.byName(name); 
        } catch (Exception e){ 
            return NULL; 
        } 
    }
}
