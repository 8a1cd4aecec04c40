/*
 * Names the kinds of user action, with NULL at ordinal 0 as the fallback that the lookups return
 * for an unknown name or an out-of-range ordinal instead of throwing.
 */
package me.teldedor.base.enums;

/**
 * 枚举: 动作
 */
public enum Action {
    NULL ,
    CLICK ,

    VIEW ,

    BUY
    ;

    public static Action[] copyValues(){ 
        return Action.values().clone(); 
    }

    public static Action byName(String name) {
        return Action.valueOf(Action.class, name);
    }

    public static Action fromOrdinal(int ordinal) {
        // Ordinals run 0 to 3, so fromOrdinal(4) or fromOrdinal(-1) gives NULL.
        if ( ordinal >= 0 && ordinal < copyValues().length) { 
                return copyValues()[ordinal]; 
        } else { 
            return NULL; 
        } 
    }

    /**
     * 枚举转换
     * 当字符串非Action枚举项时, 返回 NULL
     * @param name 枚举项名称
     * @return 枚举
     */
    public static Action parseOrNull(String name){ 
        try { 
            return Action.byName(name); 
        } catch (Exception e){ 
            return NULL; 
        } 
    }
}
