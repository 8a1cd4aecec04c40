/*
 * Lists device makers, with NULL at ordinal 0 as the value the lookups return for an unknown name
 * or ordinal; DeviceDay.setManufacturer ignores NULL. DeviceDay writes a manufacturer as its
 * ordinal and reads it back through fromOrdinal. Inserting or reordering constants therefore
 * changes which maker stored data decodes to, so new makers belong just before the closing
 * semicolon. Apple is the constant DeviceDay checks when it derives the operating system on
 * decode.
 */
package me.teldedor.base.enums;

/**
 * 枚举: 设备制造商
 */
public enum Manufacturer {
    NULL,

    // mobile
    Samsung,
    Huawei,
    Vivo,
    Xiaomi,
    Oppo,
    Sony,
    /**
     * DeviceDay.decodeFields maps this constant to OsType.IOS and every other one to
     * OsType.Android.
     */
    Apple,

    Lenovo,

    Gionee,
    Sharp,
    LGE,
    Motorola,

    Asus,
    ZTE,
    Coolpad,
    Micromax,
    HTC,
    Sony_Ericsson,
    LeTV,
    Fujitsu,
    Kyocera,
    Lava,
    OnePlus,
    TCT,
    Lyf,
    Panasonic,
    Hisense,
    Meizu,
    Q360,
    Nokia,
    Doogee,
    Advan_digital,
    Mint,
    Bird,
    Intex,
    Zuk,
    Wiko,
    Acer,
    Haier,
    Smartfren,
    Plaisio,
    Lephone,
    Cherry,
    Infinix,
    Karbonn,

    Infocus,
    Helio,
    Itel,
    YU,
    Mintt,
    Myria,
    Meitu,
    Tecno,
    Blackview,
    China_Mobile,
    Evercoss,
    Leeco,

    Ulefone,
    Google,
    CZ_Electronics,

    Symphony,
    iGet,
    Doopro,
    QMobile,
    iVOOMi,
    Lumigon,

    BlackBerry,
    Polaroid,
    Plusone,
    Smartisan,
    Mobicell,

    Tobii_DynaVox,
    Explay,
    Southern_Telecom,

    Neffos,
    Leagoo,
    Innjoo,
    Freetel,
    Polytron,

    Pantech,
    Hurricane,
    Foxconn,
    Xolo,
    Nubia,
    Oukitel,
    Dtac,
    Reliance,
    Dragontouch,
    Comio,
    Prestigio,
    Sugar,
    Anydata,
    Cat,

    TCL,
    True,
    NEC,
    Blu,
    Invens,
    Cellon,
    HOMTOM,
    Spice,
    BYD,

    Elephone,
    Claresta,
    Fly,
    Hipstreet,
    iRulu,
    Fero,
    VAIO,
    Nomu,

    Dingding,
    Elevate,
    Pioneer,
    Condor,
    Myphone,
    Covia,

    Compal,
    Positivo,

    Freebit,
    IkuMobile,
    K_Touch,
    Four,
    Singtech,
    Monster,
    Fluo,
    Smartron,
    ;

    public static Manufacturer[] copyValues(){ 
        return Manufacturer.values().clone(); 
    }

    public static Manufacturer byName(String name) {
        return Manufacturer.valueOf(Manufacturer.class, name);
    }

    public static Manufacturer fromOrdinal(int ordinal) {
        // An ordinal read from stored data that lies past the last constant decodes to NULL rather
        // than throwing.
        if ( ordinal >= 0 && ordinal < copyValues().length) { 
                return copyValues()[ordinal]; 
        } else { 
            return NULL; 
        } 
    }

    /**
     * 枚举转换
     * 当字符串非Manufacturer枚举项时, 返回 NULL
     * @param name 枚举项名称
     * @return 枚举
     */
    public static Manufacturer parseOrNull(String name){ 
        try { 
            // Names are exact and case-sensitive, so Q360 or Sony_Ericsson must be given just as
            // written.
            return Manufacturer.byName(name); 
        } catch (Exception e){ 
            return NULL; 
        } 
    }
}
