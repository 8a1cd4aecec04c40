package com.baidu.common.geometry;

/**
 * Tests a chain of vertices against a fixed edge AB, one vertex at a time,
 * remembering the last vertex and its side of AB.
 */
public strictfp class EdgeCrossingTester {
    // edge AB
    private final Vector3 start;
    private final Vector3 end;
    /**
     * AB never changes, so its normal is computed once here and shared by every orientation call.
     */
    private final Vector3 normal; // cross product of start and end

    // last vertex and the negated side it lies on
    private Vector3 current;
    private int sideSign;

    public EdgeCrossingTester(final Vector3 start, final Vector3 end, final Vector3 c) {
        this.start = start;
        this.end = end;
        this.normal = Vector3.cross(start, end);
        resetTo(c);
    }

    public void resetTo(final Vector3 c) {
        this.current = c;
        // The side is stored negated, so advanceTo can test whether two vertices share a side by
        // comparing newSideSign with -sideSign.
        this.sideSign = -Predicates.orientation(start, end, c, this.normal);
    }

    /**
     * Moves to vertex c. Returns 1 if the edge from the previous vertex to c crosses AB,
     * -1 if it does not, and 0 if this cannot be decided from the orientations alone.
     */
    public int advanceTo(final Vector3 c) {
        final int newSideSign = Predicates.orientation(this.start, this.end, c, this.normal);
        int res;
        // With sideSign stored negated, this holds only when both vertices have the same nonzero
        // orientation.
        if (newSideSign == -this.sideSign && newSideSign != 0) {
            // both vertices on the same side of AB
            res = -1;
        } else if ((newSideSign & this.sideSign) == 0) {
            // With signs in -1..1, the bitwise and is zero only when either vertex lies on the
            // great circle through AB.
            res = 0; // undecided
        } else {
            // Both signs are nonzero and opposite here, so the vertices straddle that circle and
            // the result depends on where A and B lie.
            res = resolveSide(c);
        }

        // Updated even for undecided results, so the next call is tested against c.
        this.current = c;
        this.sideSign = -newSideSign;
        return res;

    }

    /** Like advanceTo, but resolves undecided cases with a wedge test. */
    public boolean crosses(final Vector3 c) {
        // advanceTo replaces current, so the previous vertex is saved first for the wedge test.
        final Vector3 previousC = new Vector3(this.current.get(0), this.current.get(1), this.current.get(2));
        final int sign = advanceTo(c);
        if (sign < 0) {
            return false;
        }
        if (sign > 0) {
            return true;
        }
        // Only undecided results reach this wedge test.
        return WedgeTest.contains(this.start, this.end, previousC, c);
    }

    // Checks on which sides of the edge from the last vertex to c the points of AB lie.
    private int resolveSide(final Vector3 c) {
        // Runs before advanceTo moves current, so current is still the previous vertex.
        final Vector3 cCrossCNext = Vector3.cross(this.current, c);
        // A crossing needs B and A on opposite sides of the edge from the previous vertex to c.
        if (-Predicates.orientation(this.current, c, this.end, cCrossCNext) != this.sideSign) {
            return -1;
        }
        return Predicates.orientation(this.current, c, this.start, cCrossCNext) == this.sideSign ? 1 : -1;
    }
}
