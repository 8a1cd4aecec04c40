package com.baidu.common.geometry;

/**
 * Builds the range set covered by a chain of edges. Vertices are added one by one
 * and the result is read with getRanges.
 */
public strictfp class ShapeCoverageBuilder {

    private Vector3 lastPoint;
    private LatLng lastAngle;
    private AngleRangeSet ranges;

    public ShapeCoverageBuilder() {
        this.ranges = AngleRangeSet.empty();
    }

    public void addVertex(final Vector3 point) {
        final LatLng pointAngle = new LatLng(point);
        // The first vertex only seeds the set. Later vertices join it with the edge's range,
        // which needs lastPoint and lastAngle.
        if (this.ranges.isEmpty()) {
            this.ranges = this.ranges.add(pointAngle);
        } else {
            this.ranges = this.ranges.union(AngleRangeSet.edgeRange(this.lastAngle, pointAngle));

            final Vector3 normal = Predicates.normal(this.lastPoint, point);
            final Vector3 halfplaneNorm = Vector3.cross(normal, new Vector3(0, 0, 1));
            final double s = halfplaneNorm.dot(this.lastPoint);
            final double e = halfplaneNorm.dot(point);

            // The two vertices lie on opposite sides of the half-plane: widen the first range.
            if (s * e < 0) {
                // theta lies in [0, π/2]: a normal along z gives 0, and a normal in the xy-plane
                // gives π/2.
                final double theta = Math.acos(Math.abs(normal.get(2) / normal.norm()));
                AngleRange first;
                // If s < 0, the upper end of the first range rises to at least theta. Otherwise
                // the lower end drops to at most -theta. The second range is kept as it is.
                if (s < 0) {
                    first = new AngleRange(this.ranges.getFirst().lo(), Math.max(theta, this.ranges.getFirst().hi()));
                } else {
                    first = new AngleRange(Math.min(-theta, this.ranges.getFirst().lo()), this.ranges.getFirst().hi());
                }
                this.ranges = new AngleRangeSet(first, this.ranges.getSecond());
            }
        }

        this.lastPoint = point;
        this.lastAngle = pointAngle;
    }

    public AngleRangeSet getRanges() {
        return this.ranges;
    }

}
