/*
 * Wraps a radian value behind factories that convert from degrees and from degrees scaled by
 * powers of ten.
 */
package com.baidu.common.geometry;

/**
 * An angle, stored in radians.
 */
public strictfp class Angle {

    private final double radians;

    private Angle(double radians) {
        this.radians = radians;
    }

    public static Angle fromRadians(double radians) {
        return new Angle(radians);
    }

    public static Angle fromDegrees(double degrees) {
        return new Angle((Math.PI / 180.0) * degrees);
    }

    /** Takes degrees times 10^5. */
    public static Angle fromE5(long e5) {
        // Divides as a double, so 4512345 gives 45.12345 degrees, about 0.7876 radians.
        return fromDegrees(e5 / 1e5);
    }

    /** Takes degrees times 10^6. */
    public static Angle fromE6(long e6) {
        return fromDegrees(e6 / 1e6);
    }

    /** Takes degrees times 10^7. */
    public static Angle fromE7(long e7) {
        return fromDegrees(e7 / 1e7);
    }

    public double radians() {
        return radians;
    }
}
