/*
 * Holds only NULL, so every lookup returns NULL. byName("NULL") and fromOrdinal(0) find it
 * directly, and any other name or ordinal falls back to it.
 */
package me.teldedor.base.enums;

public enum Marker {
    NULL

    ;
    public static Marker[] copyValues(){ 
        return Marker.values().clone(); 
    }

    public static Marker byName(String name) {
        return Marker.valueOf(Marker.class, name);
    }

    public static Marker fromOrdinal(int ordinal) {
        // Only ordinal 0 is in range; 1 already falls back to NULL.
        if ( ordinal >= 0 && ordinal < copyValues().length) { 
                return copyValues()[ordinal]; 
        } else { 
            return NULL; 
        } 
    }

    /**
     * 枚举转换
     * 当字符串非Marker枚举项时, 返回 NULL
     * @param name 枚举项名称
     * @return 枚举
     */
    public static Marker parseOrNull(String name){ 
        try { 
            return Marker.byName(name); 
        } catch (Exception e){ 
            return NULL; 
        } 
    }
}
