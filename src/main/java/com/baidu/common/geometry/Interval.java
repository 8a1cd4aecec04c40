package com.baidu.common.geometry;

/**
 * An arc of longitudes in radians, running east from lo to hi. When lo > hi the arc crosses ±π;
 * lo = -π with hi = π is the full circle.
 */
public strictfp class Interval {

    /**
     * Returned when the two arcs of a union cover the circle between them.
     */
    private static final Interval FULL = new Interval(-Math.PI, Math.PI);

    private final double lo;
    private final double hi;

    private Interval(double lo, double hi) {
        this.lo = lo;
        this.hi = hi;
    }

    /** Returns the shorter arc joining longitudes a and b. */
    public static Interval of(double a, double b) {
        // The remainder lies in [-π, π]; when it is not negative, b is nearer going east from a.
        return Math.IEEEremainder(b - a, 2 * Math.PI) >= 0 ? new Interval(a, b) : new Interval(b, a);
    }

    /** True when every longitude of other lies in this arc. */
    public boolean contains(final Interval other) {
        // Full arcs are settled apart because a full arc's lo and hi name the same longitude.
        if (isFull() || other.isFull()) {
            return isFull();
        }
        // Walking east from lo, other must start no later than it ends, and end within this arc.
        final double end = eastward(lo, other.hi);
        return eastward(lo, other.lo) <= end && end <= eastward(lo, hi);
    }

    /** Returns the smallest arc that holds both. */
    Interval union(final Interval other) {
        // Returning an existing arc when one holds the other keeps the union from growing.
        if (contains(other)) {
            return this;
        }
        if (other.contains(this)) {
            return other;
        }
        // Otherwise the smallest arc runs from the start of one to the end of the other. Where
        // neither such arc holds both, the two go round the circle together.
        final Interval a = new Interval(lo, other.hi);
        final Interval b = new Interval(other.lo, hi);
        final boolean aHolds = a.contains(this) && a.contains(other);
        final boolean bHolds = b.contains(this) && b.contains(other);
        // When both candidates hold the two arcs, the one with the shorter eastward span wins;
        // ties go to a.
        if (aHolds && (!bHolds || eastward(lo, other.hi) <= eastward(other.lo, hi))) {
            return a;
        }
        return bHolds ? b : FULL;
    }

    private boolean isFull() {
        // Only this exact pair counts as full.
        return lo == -Math.PI && hi == Math.PI;
    }

    // The distance walked east from one longitude to another, in [0, 2π].
    private static double eastward(double from, double to) {
        final double d = to - from;
        // Gives 0 when from equals to, so lo == hi spans one longitude; from 3 to -3 gives about
        // 0.28.
        return d < 0 ? d + 2 * Math.PI : d;
    }
}
