package com.baidu.common.geometry;

/**
 * Tests whether the longitudes passed between successive points fall within a given interval.
 */
public strictfp class CrossingCounter {

    private Interval interval;
    private double lastAngle;

    /**
     * Only the longitude of a is kept.
     */
    public CrossingCounter(final Interval cdInterval, final Vector3 a) {
        this.interval = cdInterval;
        this.lastAngle = LatLng.longitudeOf(a).radians();
    }

    public boolean advance(final Vector3 b) {
        final double angle = LatLng.longitudeOf(b).radians();
        // True only when the interval contains all of the span from the previous longitude to this
        // one.
        final boolean res = this.interval.contains(Interval.of(this.lastAngle, angle));
        // Each call consumes the previous point, so points must arrive in chain order.
        this.lastAngle = angle;
        return res;
    }
}
