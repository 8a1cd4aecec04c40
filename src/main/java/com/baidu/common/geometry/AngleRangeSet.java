package com.baidu.common.geometry;

/**
 * A range of latitudes (first) with an arc of longitudes (second).
 */
public strictfp class AngleRangeSet {

    private final AngleRange first;
    private final Interval second;

    public AngleRangeSet(final AngleRange first, final Interval second) {
        this.first = first;
        this.second = second;
    }

    /** Returns the set that holds no point. Its arc is never read. */
    public static AngleRangeSet empty() {
        return new AngleRangeSet(new AngleRange(1, 0), Interval.of(0, 0));
    }

    /** Returns the set spanned by the two end points, its arc taking the shorter way. */
    public static AngleRangeSet edgeRange(final LatLng a, final LatLng b) {
        // Latitudes are sorted here, but longitudes are not: Interval.of picks the direction.
        return new AngleRangeSet(
                new AngleRange(Math.min(a.latRadians(), b.latRadians()), Math.max(a.latRadians(), b.latRadians())),
                Interval.of(a.lngRadians(), b.lngRadians()));
    }

    public AngleRange getFirst() {
        return first;
    }

    public Interval getSecond() {
        return second;
    }

    public boolean isEmpty() {
        return first.isEmpty();
    }

    /** Returns the set widened just enough to hold p. */
    public AngleRangeSet add(final LatLng p) {
        // A single point gives lo == hi latitudes and a zero-width arc.
        return union(edgeRange(p, p));
    }

    /** Returns the smallest set that holds both. */
    public AngleRangeSet union(final AngleRangeSet other) {
        // Empty sets are settled first because their arc means nothing and must not be merged in.
        if (isEmpty()) {
            return other;
        }
        if (other.isEmpty()) {
            return this;
        }
        // Latitude bounds take the min and max; the arcs merge through Interval.union, which may
        // wrap past ±π or become the full circle.
        return new AngleRangeSet(
                new AngleRange(Math.min(first.lo(), other.first.lo()), Math.max(first.hi(), other.first.hi())),
                second.union(other.second));
    }
}
