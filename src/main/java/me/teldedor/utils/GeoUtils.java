package me.teldedor.utils;

public class GeoUtils {

    /**
     * Longitude within -180 to 180 and latitude within -90 to 90, both inclusive.
     */
    public static boolean isValidCoordinate(double lng, double lat) {
        // Both ends count as valid, so 180 and -90 pass; NaN fails every comparison and is never
        // valid.
        return lng >= -180 && lng <= 180 && lat >= -90 && lat <= 90;
    }
}
