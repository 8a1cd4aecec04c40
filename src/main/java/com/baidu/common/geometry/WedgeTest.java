package com.baidu.common.geometry;

/**
 * Decides whether edges AB and CD that share a vertex cross there.
 */
strictfp class WedgeTest {

    /**
     * Compares the edges' directions at the shared vertex with a fixed direction r perpendicular
     * to it. False when a equals b, c equals d, or the edges share no vertex.
     */
    static boolean contains(Vector3 a, Vector3 b, Vector3 c, Vector3 d) {
        // Degenerate edges are settled before any shared vertex is looked for.
        if (a.equals(b) || c.equals(d)) {
            return false;
        }
        // Only the first matching pair is used, so edges that share both ends take this branch.
        if (a.equals(d)) {
            return Predicates.crossing(Predicates.perpendicular(a), c, b, a);
        }
        if (b.equals(c)) {
            return Predicates.crossing(Predicates.perpendicular(b), d, a, b);
        }
        if (a.equals(c)) {
            return Predicates.crossing(Predicates.perpendicular(a), d, b, a);
        }
        if (b.equals(d)) {
            return Predicates.crossing(Predicates.perpendicular(b), c, a, b);
        }
        return false;
    }
}
