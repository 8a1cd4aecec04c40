package com.baidu.common.geometry;

/**
 * Returns 0 if both crossing tests hold, -1 otherwise.
 */
public strictfp class NonCrossing implements EdgeRelation {
    @Override
    public int classify(Vector3 a, Vector3 b, Vector3 c, Vector3 d, Vector3 m) {
        // Never returns 1, so this relation reports only undecided or unrelated.
        return (Predicates.crossing(a, m, d, b) && Predicates.crossing(d, c, a, b) ? 0 : -1);
    }
}
