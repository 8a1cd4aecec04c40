package com.baidu.common.geometry;

/**
 * Edge relation that reports 1 for a crossing, 0 for a touch and -1 otherwise.
 */
public strictfp class CrossingOrTouch implements EdgeRelation {
    @Override
    public int classify(Vector3 a, Vector3 b, Vector3 c, Vector3 d, Vector3 m) {
        if (Predicates.crossing(a, c, m, b)) {
            if (Predicates.crossing(m, d, a, b)) {
                return 1;
            } else {
                // The first test held but the second did not. This is a touch only when c equals
                // m.
                return c.equals(m) ? 0 : -1;
            }
        } else if (Predicates.crossing(a, d, c, b)) {
            // Reached only when the first test fails.
            return 0;
        }
        return -1;
    }
}
