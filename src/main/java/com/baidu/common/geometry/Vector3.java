package com.baidu.common.geometry;

/**
 * A vector in three dimensions. Points on the sphere are unit vectors.
 */
public strictfp class Vector3 {
    public final double x;
    public final double y;
    public final double z;

    public Vector3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Returns x, y or z for an index of 0, 1 or 2. */
    public double get(int i) {
        // Any index other than 0 or 1 returns z; no bound is checked.
        return i == 0 ? x : i == 1 ? y : z;
    }

    public static Vector3 cross(Vector3 a, Vector3 b) {
        // Right-handed: (1, 0, 0) crossed with (0, 1, 0) gives (0, 0, 1).
        return new Vector3(a.y * b.z - a.z * b.y,
                a.z * b.x - a.x * b.z,
                a.x * b.y - a.y * b.x);
    }

    /** Returns a - b. */
    public static Vector3 difference(Vector3 a, Vector3 b) {
        return new Vector3(a.x - b.x, a.y - b.y, a.z - b.z);
    }

    /** Returns the length. */
    public double norm() {
        // (3, 4, 0) gives 5.
        return Math.sqrt(dot(this));
    }

    public double dot(Vector3 v) {
        return x * v.x + y * v.y + z * v.z;
    }

    /** Orders by x, then y, then z. */
    public boolean lessThan(Vector3 v) {
        // With a NaN component, neither vector is less than the other.
        if (x != v.x) {
            return x < v.x;
        }
        if (y != v.y) {
            return y < v.y;
        }
        // Equal vectors are not less than each other, so the order is strict.
        return z < v.z;
    }

    @Override
    public boolean equals(Object o) {
        // NaN never compares equal, so a vector with a NaN component is not equal to itself.
        if (o instanceof Vector3) {
            Vector3 v = (Vector3) o;
            // Compared with ==, so 0.0 equals -0.0.
            return x == v.x && y == v.y && z == v.z;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Adding 0.0 turns -0.0 into 0.0, so vectors that are equal hash alike.
        return 31 * (31 * Double.hashCode(x + 0.0) + Double.hashCode(y + 0.0)) + Double.hashCode(z + 0.0);
    }
}
