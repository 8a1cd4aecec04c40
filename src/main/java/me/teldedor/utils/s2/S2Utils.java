package me.teldedor.utils.s2;

import com.baidu.common.geometry.LatLng;

public class S2Utils {

    /**
     * {lng, lat} in degrees, longitude first.
     */
    public static double[] toCoordinates(LatLng latLng) {
        // Longitude comes first, the reverse of LatLng's order and the same order as
        // GeoUtils.isValidCoordinate.
        return new double[] { latLng.lngDegrees(), latLng.latDegrees() };
    }
}
