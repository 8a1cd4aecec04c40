package com.baidu.common.geometry;

/**
 * Edge relation that reports 1 for a crossing, -1 for a non-degenerate touch and 0 otherwise.
 */
public strictfp class CrossingEdgeTouch implements EdgeRelation {
    @Override
    public int classify(Vector3 a, Vector3 b, Vector3 c, Vector3 d, Vector3 m) {
        if (Predicates.crossing(a, c, m, b)) {
            return Predicates.crossing(m, d, a, b) ? 1 : -1;
        } else if (Predicates.crossing(c, d, m, b)) {
            // A hit in this branch is undecided only when c equals d; otherwise it is -1.
            return c.equals(d) ? 0 : -1;
        }
        return 0;
    }
}
