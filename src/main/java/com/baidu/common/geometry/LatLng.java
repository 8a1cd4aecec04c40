package com.baidu.common.geometry;

/**
 * LatLng represents a point in latitude/longitude coordinates.
 */
public strictfp class LatLng {

    /**
     * Radius used by distanceMeters; distances scale linearly with it.
     */
    public static final double EARTH_RADIUS = 6367000; // in meters

    public static final LatLng ZERO = new LatLng(0, 0);

    /**
     * Takes radians directly and skips the Angle conversion.
     */
    public static LatLng fromRadians(double latRadians, double lngRadians) {
        return new LatLng(latRadians, lngRadians);
    }

    public static LatLng fromDegrees(double latDegrees, double lngDegrees) {
        return new LatLng(Angle.fromDegrees(latDegrees), Angle.fromDegrees(lngDegrees));
    }

    public static LatLng fromE5(long latE5, long lngE5) {
        return new LatLng(Angle.fromE5(latE5), Angle.fromE5(lngE5));
    }

    public static LatLng fromE6(long latE6, long lngE6) {
        return new LatLng(Angle.fromE6(latE6), Angle.fromE6(lngE6));
    }

    public static LatLng fromE7(long latE7, long lngE7) {
        return new LatLng(Angle.fromE7(latE7), Angle.fromE7(lngE7));
    }

    /**
     * Returns the latitude of a given direction vector when interpreted as a point on the sphere.
     */
    public static Angle latitudeOf(Vector3 v) {
        // atan2 of z against the length in the xy plane gives a latitude in [-π/2, π/2]. Only the
        // direction matters, so the vector need not be unit length.
        return Angle.fromRadians(
                Math.atan2(v.get(2), Math.sqrt(v.get(0) * v.get(0) + v.get(1) * v.get(1))));
    }

    /**
     * Returns the longitude of a given direction vector when interpreted as a point on the sphere.
     */
    public static Angle longitudeOf(Vector3 v) {
        // Longitude in [-π, π]. For a vector on the z axis, atan2(0, 0) gives 0.
        return Angle.fromRadians(Math.atan2(v.get(1), v.get(0)));
    }

    /**
     * Both values are stored in radians. Every accessor and arithmetic method works on these raw
     * values.
     */
    private final double lat;
    private final double lng;

    private LatLng(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public LatLng(Angle lat, Angle lng) {
        this(lat.radians(), lng.radians());
    }

    public LatLng() {
        this(0., 0.);
    }

    /**
     * Constructs a LatLng corresponding to a latitude and longitude on a unit sphere.
     */
    public LatLng(Vector3 v) {
        // Same formulas as latitudeOf and longitudeOf, applied to the vector's fields.
        this(Math.atan2(v.z, Math.sqrt(v.x * v.x + v.y * v.y)),
                Math.atan2(v.y, v.x));
    }

    public Angle latitude() {
        return Angle.fromRadians(lat);
    }

    public double latRadians() {
        return lat;
    }

    public double latDegrees() {
        return (180.0 / Math.PI) * lat;
    }

    public Angle longitude() {
        return Angle.fromRadians(lng);
    }

    public double lngRadians() {
        return lng;
    }

    public double lngDegrees() {
        return (180.0 / Math.PI) * lng;
    }

    /** Returns true if the latitude is between -90 and 90 degrees inclusive and the longitude is between -180 and 180 degrees inclusive. */
    public boolean isValid() {
        // Only checks. add, subtract and scale never normalize, so a LatLng can hold out-of-range
        // values.
        return Math.abs(latitude().radians()) <= Math.PI / 2
                && Math.abs(longitude().radians()) <= Math.PI;
    }

    /** Clamps latitude to the range [-90, 90] degrees, and wraps longitude into the range [-180, 180] degrees. */
    public LatLng normalized() {
        // Latitude is clamped, not reflected: 100 degrees becomes 90 with longitude unchanged.
        // IEEEremainder maps longitude into [-π, π], so 270 degrees becomes -90.
        return new LatLng(Math.max(-(Math.PI / 2),
                Math.min(Math.PI / 2, latitude().radians())),
                Math.IEEEremainder(longitude().radians(), 2 * Math.PI));
    }

    // Methods that interpret the LatLng as a unit radius direction vector.

    public Vector3 toPoint() {
        double lat = latitude().radians();
        double lng = longitude().radians();
        double cl = Math.cos(lat);
        // Unit vector: x and y are scaled by cos(lat), so x²+y²+z² = 1.
        return new Vector3(Math.cos(lng) * cl, Math.sin(lng) * cl, Math.sin(lat));
    }

    // Methods for measuring distances between points.

    public Angle angleTo(LatLng o) {
        // Haversine formula.
        final double lat1 = latitude().radians();
        final double lat2 = o.latitude().radians();
        final double lng1 = longitude().radians();
        final double lng2 = o.longitude().radians();

        final double dlat = Math.sin(0.5 * (lat2 - lat1));
        final double dlng = Math.sin(0.5 * (lng2 - lng1));

        // x is the haversine of the central angle, ideally in [0, 1]. max(0, 1 - x) keeps rounding
        // that pushes x just above 1 from giving sqrt a negative argument and returning NaN.
        final double x = dlat * dlat + dlng * dlng * Math.cos(lat1) * Math.cos(lat2);
        return Angle.fromRadians(2 * Math.atan2(Math.sqrt(x), Math.sqrt(Math.max(0, 1 - x))));
    }

    /** Computes the distance (measured along the sphere surface) to the given LatLng given a sphere radius. */
    public double distanceTo(LatLng o, double radius) {
        return angleTo(o).radians() * radius;
    }

    /** Computes the distance (measured along the sphere surface) to the given LatLng using the default earth radius. */
    public double distanceMeters(LatLng o) {
        return distanceTo(o, EARTH_RADIUS);
    }

    // Arithmetic operations

    public LatLng add(LatLng o) {
        // Component-wise in radians with no wrapping; call normalized() if the result must stay in
        // range.
        return new LatLng(lat + o.lat, lng + o.lng);
    }

    public LatLng subtract(LatLng o) {
        return new LatLng(lat - o.lat, lng - o.lng);
    }

    public LatLng scale(double m) {
        return new LatLng(lat * m, lng * m);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof LatLng) {
            LatLng ll = (LatLng) o;
            // Exact comparison of doubles; use approxEquals for computed values.
            return lat == ll.lat
                    && lng == ll.lng;
        }
        return false;
    }

    @Override
    public int hashCode() {
        long value = 17;
        // Mixes the raw bits of both coordinates, then folds the 64-bit value into an int.
        value += 37 * value + Double.doubleToLongBits(lat);
        value += 37 * value + Double.doubleToLongBits(lng);
        return (int) (value ^ (value >>> 32));
    }

    // Methods for near-equality.

    public boolean approxEquals(LatLng o, double maxError) {
        // maxError is in radians and applies to each coordinate separately. The 1e-9 radians used
        // by nearlyEquals is about 6.4 mm at EARTH_RADIUS.
        return Math.abs(lat - o.lat) < maxError
                && Math.abs(lng - o.lng) < maxError;
    }

    public boolean nearlyEquals(LatLng o) {
        return approxEquals(o, 1e-9);
    }

    @Override
    public String toString() {
        // Prints radians; toDegreesString prints degrees.
        return "(" + lat + ", " + lng + ")";
    }

    /** Returns the coordinates in degrees as "(lat, lng)". */
    public String toDegreesString() {
        return "(" + latDegrees() + ", " + lngDegrees() + ")";
    }
}
