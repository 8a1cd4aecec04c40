package com.baidu.common.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GeometryTest {

    /**
     * Latitude comes first, as in LatLng.fromDegrees.
     */
    private static Vector3 p(double latDegrees, double lngDegrees) {
        return LatLng.fromDegrees(latDegrees, lngDegrees).toPoint();
    }

    @Test
    public void latLng() {
        LatLng paris = LatLng.fromDegrees(48.8566, 2.3522);
        assertEquals(48.8566, paris.latDegrees(), 1e-12);
        assertEquals(2.3522, paris.lngDegrees(), 1e-12);
        // fromE6 and fromE7 take degrees scaled by 10^6 and 10^7: 48856600 is 48.8566°.
        assertTrue(LatLng.fromE6(48856600, 2352200).nearlyEquals(paris));
        assertTrue(LatLng.fromE7(488566000, 23522000).nearlyEquals(paris));
        assertTrue(new LatLng(paris.toPoint()).nearlyEquals(paris));
        // Latitude 0, longitude 90 lies on the y axis, at (0, 1, 0).
        Vector3 v = LatLng.fromDegrees(0, 90).toPoint();
        assertEquals(0, v.x, 1e-15);
        assertEquals(1, v.y, 1e-15);
        // 343340 m by the spherical law of cosines with the same radius.
        assertEquals(343340, paris.distanceMeters(LatLng.fromDegrees(51.5074, -0.1278)), 1);
        // Latitude 100 comes out as 90, and longitude 270 wraps by 360 to -90.
        LatLng n = LatLng.fromDegrees(100, 270).normalized();
        assertEquals(90, n.latDegrees(), 1e-12);
        assertEquals(-90, n.lngDegrees(), 1e-12);
    }

    @Test
    public void edgeCrossingTester() {
        // AB runs north-east from (-10, -10) to (0, 0).
        Vector3 a = p(-10, -10);
        Vector3 b = p(0, 0);
        // The tester keeps the last point it was given, so each crosses call tests the edge from
        // that point to the new one against AB. Here the edge from (-10, 0) to (0, -10) meets AB.
        EdgeCrossingTester t = new EdgeCrossingTester(a, b, p(-10, 0));
        assertTrue(t.crosses(p(0, -10)));
        assertFalse(t.crosses(p(-10, -20)));
        // Through B, where the wedge test's fixed direction is north: a path that separates it
        // from A counts once, on leaving B (south-east to north-west) or on reaching it (west to
        // south).
        t.resetTo(p(-10, 10));
        assertFalse(t.crosses(b));
        assertTrue(t.crosses(p(10, -10)));
        t.resetTo(p(0, -10));
        assertTrue(t.crosses(b));
        assertFalse(t.crosses(p(-10, 0)));
    }

    @Test
    public void edgeRelations() {
        // Directions from (20, 30): east, north-east, north and north-west.
        Vector3 o = p(20, 30);
        Vector3 e = p(20, 40);
        Vector3 ne = p(27, 37);
        Vector3 n = p(30, 30);
        Vector3 nw = p(27, 23);
        EdgeRelation[] relations = {new CrossingBoth(), new CrossingOrTouch(), new CrossingEdgeTouch(), new NonCrossing()};
        int[] nested = {1, 1, 1, -1};
        int[] disjoint = {0, 0, 0, 0};
        // Only the shared-edge case separates the relations: CrossingEdgeTouch and NonCrossing
        // give -1 where the others give 0.
        int[] touching = {0, 0, -1, -1};
        for (int i = 0; i < relations.length; i++) {
            // The wedge from c round to a holds the wedge from m round to d: east to north-west
            // holds north-east to north; north-west to east does not meet it. East to north lies
            // in east to north-west, sharing the edge to the east.
            assertEquals(nested[i], relations[i].classify(nw, o, e, n, ne));
            assertEquals(disjoint[i], relations[i].classify(e, o, nw, n, ne));
            assertEquals(touching[i], relations[i].classify(n, o, e, nw, e));
        }
    }

    @Test
    public void boundingBox() {
        BoundingBox box = new BoundingBox();
        box.addEdge(p(0, 0), p(0, 10));
        // After the margin from (10, 5), latitude -10 falls inside the box and -30 does not.
        box.expandByMargin(p(10, 5));
        assertTrue(box.mayIntersect(p(-10, 5)));
        assertFalse(box.mayIntersect(p(-30, 5)));

        // A later, shorter edge keeps the margin of the longer one.
        BoundingBox wide = new BoundingBox();
        wide.addEdge(p(0, 0), p(0, 90));
        wide.addEdge(p(0, 0), p(0, 60));
        wide.expandByMargin(p(50, 0));
        assertTrue(wide.mayIntersect(p(50, 45)));
    }

    @Test
    public void crossingCounter() {
        // From 170 east across ±180 to -170.
        CrossingCounter counter = new CrossingCounter(Interval.of(Math.toRadians(170), Math.toRadians(-170)), p(0, 172));
        assertTrue(counter.advance(p(0, 178)));
        assertTrue(counter.advance(p(0, -175)));
        assertFalse(counter.advance(p(0, -165)));
    }

    private static AngleRangeSet coverage(Vector3... chain) {
        ShapeCoverageBuilder builder = new ShapeCoverageBuilder();
        for (Vector3 v : chain) {
            builder.addVertex(v);
        }
        // The first range is latitude and the second is longitude, both in radians.
        return builder.getRanges();
    }

    @Test
    public void shapeCoverage() {
        // The edge from (45, 135) to (45, -135) crosses ±180 and rises to atan(√2) at 180.
        AngleRangeSet ranges = coverage(p(45, 135), p(45, -135), p(0, 180), p(45, 135));
        assertEquals(0, ranges.getFirst().lo(), 1e-12);
        assertEquals(Math.atan(Math.sqrt(2)), ranges.getFirst().hi(), 1e-12);
        Interval lng = ranges.getSecond();
        // Longitudes just inside 135 and -135 are covered; points just outside either end are not.
        assertTrue(lng.contains(Interval.of(Math.toRadians(135.001), Math.toRadians(-135.001))));
        assertFalse(lng.contains(Interval.of(Math.toRadians(134.999), Math.toRadians(180))));
        assertFalse(lng.contains(Interval.of(Math.toRadians(180), Math.toRadians(-134.999))));
        // Along a meridian the highest point is the end point.
        assertEquals(Math.toRadians(10), coverage(p(0, 0), p(10, 0)).getFirst().hi(), 1e-12);
        // A loop round the pole covers every longitude.
        lng = coverage(p(80, 0), p(80, 90), p(80, 180), p(80, -90), p(80, 0)).getSecond();
        // Interval.of(3, -3) in radians wraps round ±π, so it spans almost the full circle.
        assertTrue(lng.contains(Interval.of(3, -3)));
    }

    @Test
    public void cellCentre() {
        // 1L << 60 is face 0's centre cell, at latitude 0, longitude 0.
        assertEquals(LatLng.ZERO, new CellId(1L << 60).toLatLng());
        // Face 0, child 2 at level 1 then child 0 down to the leaf: i = j = 2^29, so
        // s = t = 1/2 + 2^-31 and u = v = (4s² - 1) / 3, about 2^-29 / 3.
        LatLng leaf = new CellId(0x1000000000000001L).toLatLng();
        assertEquals(Math.scalb(1.0, -29) / 3, leaf.latRadians(), 1e-18);
        assertEquals(Math.scalb(1.0, -29) / 3, leaf.lngRadians(), 1e-18);
        // Face 1 (orientation 1), child 0 (orientation 1 ^ 1 = 0), then child 1: (i, j) = (0, 1),
        // so s = 1/8, t = 3/8, u = -11/16, v = -3/16 and the point is (-u, 1, v).
        assertEquals(new LatLng(new Vector3(11 / 16.0, 1, -3 / 16.0)), new CellId(0x2300000000000000L).toLatLng());
    }
}
