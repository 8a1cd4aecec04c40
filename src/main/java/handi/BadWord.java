package handi;

/**
 * 枚举: 敏感词类别
 */
public enum BadWord {
    /**
     * BadWords stores the ordinal as the key, so NULL keeps 0 and new categories go at the end.
     */
    NULL,

    /**
     * Ordinals follow declaration order: POLITICS is 1, FRAUD is 6.
     */
    POLITICS,
    PORN,
    VIOLENCE,
    GAMBLING,
    ABUSE,
    FRAUD
}
