package com.baidu.common.geometry;

/**
 * BoundingBox deals with adding edges to determine if the added edge may intersect the box.
 */
public strictfp class BoundingBox {
    /**
     * Bounds are seeded from the first edge's start point, so the zero defaults never take part in
     * min/max.
     */
    private boolean initialized = false;
    private double minX, minY, minZ;
    private double maxX, maxY, maxZ;
    private double margin;
    private Vector3 lastPoint;

    public void addEdge(Vector3 a, Vector3 b) {
        if (!initialized) {
            initialized = true;
            minX = maxX = a.x;
            minY = maxY = a.y;
            minZ = maxZ = a.z;
        }
        minX = Math.min(minX, Math.min(b.x, a.x));
        minY = Math.min(minY, Math.min(b.y, a.y));
        minZ = Math.min(minZ, Math.min(b.z, a.z));
        maxX = Math.max(maxX, Math.max(b.x, a.x));
        maxY = Math.max(maxY, Math.max(b.y, a.y));
        maxZ = Math.max(maxZ, Math.max(b.z, a.z));
        // Manhattan length of the edge. The margin grows with it: a length of 0.01 gives 0.000025
        // and 0.5 gives 0.055. At a length of 1 or more it is half the length, so 2 gives 1. A
        // shorter later edge never shrinks it.
        final double length = Math.abs(a.x - b.x)
                + Math.abs(a.y - b.y)
                + Math.abs(a.z - b.z);
        if (length < 0.025) {
            margin = Math.max(margin, length * 0.0025);
        } else if (length < 1) {
            margin = Math.max(margin, length * 0.11);
        } else {
            margin = Math.max(margin, length * 0.5);
        }
    }

    /**
     * Each call widens the box again, so call it once after all edges are added. It also sets the
     * start point mayIntersect needs; calling mayIntersect first throws NullPointerException.
     */
    public void expandByMargin(Vector3 last) {
        minX -= margin;
        minY -= margin;
        minZ -= margin;
        maxX += margin;
        maxY += margin;
        maxZ += margin;
        lastPoint = last;
    }

    /**
     * Tests the segment from the previous point to v. It returns false only when both ends lie
     * beyond the same face on some axis. v then becomes the start of the next segment.
     */
    public boolean mayIntersect(Vector3 v) {
        boolean r = true;
        if (v.x < minX && lastPoint.x < minX
                || v.x > maxX && lastPoint.x > maxX) {
            r = false;
        }
        if (v.y < minY && lastPoint.y < minY
                || v.y > maxY && lastPoint.y > maxY) {
            r = false;
        }
        if (v.z < minZ && lastPoint.z < minZ
                || v.z > maxZ && lastPoint.z > maxZ) {
            r = false;
        }
        lastPoint = v;
        return r;
    }
}
