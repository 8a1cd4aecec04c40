package com.baidu.common.geometry;

/**
 * Orientation tests on points of the sphere.
 */
strictfp class Predicates {

    /**
     * Returns 0 when two of a, b and c are the same point, otherwise the sign of aCrossB · c
     * (+1 when a, b and c turn counter-clockwise), where aCrossB is a × b.
     */
    static int orientation(Vector3 a, Vector3 b, Vector3 c, Vector3 aCrossB) {
        // Equal points are tested first: rounding can leave the product a tiny number of either
        // sign.
        if (a.equals(b) || b.equals(c) || c.equals(a)) {
            return 0;
        }
        // signum gives ±1.0 or 0.0, which cast cleanly; a NaN product casts to 0.
        return (int) Math.signum(aCrossB.dot(c));
    }

    /**
     * True when, turning counter-clockwise around o, the directions to a, b and c come in that
     * order. True when a equals b or b equals c.
     */
    static boolean crossing(Vector3 a, Vector3 b, Vector3 c, Vector3 o) {
        // Two of the three turns are enough.
        int turns = 0;
        // The first two checks accept a zero turn and the last does not, which yields the
        // equal-point cases named above.
        if (orientation(b, o, a, Vector3.cross(b, o)) >= 0) {
            turns++;
        }
        if (orientation(c, o, b, Vector3.cross(c, o)) >= 0) {
            turns++;
        }
        if (orientation(a, o, c, Vector3.cross(a, o)) > 0) {
            turns++;
        }
        return turns >= 2;
    }

    /** Returns a vector perpendicular to a and b that stays accurate when they are close. */
    static Vector3 normal(Vector3 a, Vector3 b) {
        // (b + a) × (b - a) equals 2 (a × b) but loses less to rounding.
        final Vector3 n = Vector3.cross(new Vector3(b.x + a.x, b.y + a.y, b.z + a.z), Vector3.difference(b, a));
        // The product is zero only when a and b are parallel; then any perpendicular of a serves.
        if (n.x != 0 || n.y != 0 || n.z != 0) {
            return n;
        }
        return perpendicular(a);
    }

    /** Returns a fixed vector perpendicular to a. */
    static Vector3 perpendicular(Vector3 a) {
        // Crossing with the axis a leans on least keeps the result well away from zero.
        final double ax = Math.abs(a.x);
        final double ay = Math.abs(a.y);
        final double az = Math.abs(a.z);
        // Ties go to x, then y, so the same input always gives the same axis.
        final Vector3 axis = ax <= ay && ax <= az ? new Vector3(1, 0, 0)
                : ay <= az ? new Vector3(0, 1, 0) : new Vector3(0, 0, 1);
        // The result is not unit length.
        return Vector3.cross(a, axis);
    }
}
