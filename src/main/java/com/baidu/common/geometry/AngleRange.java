package com.baidu.common.geometry;

/**
 * A closed range of latitudes in radians; empty when lo > hi.
 */
public strictfp class AngleRange {

    private final double lo;
    private final double hi;

    public AngleRange(double lo, double hi) {
        this.lo = lo;
        this.hi = hi;
    }

    public double lo() {
        return lo;
    }

    public double hi() {
        return hi;
    }

    /**
     * Any lo > hi counts as empty, not only (1, 0); lo == hi holds one latitude.
     */
    boolean isEmpty() {
        return lo > hi;
    }
}
