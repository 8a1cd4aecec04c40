package com.baidu.common.geometry;

/**
 * Returns 1 if both crossing tests hold, 0 otherwise.
 */
public strictfp class CrossingBoth implements EdgeRelation {

    @Override
    public int classify(final Vector3 a, final Vector3 b, final Vector3 c, final Vector3 d, final Vector3 m) {
        // Both tests must hold. The second runs only if the first does.
        return Predicates.crossing(c, m, d, b) && Predicates.crossing(d, a, c, b) ? 1 : 0;
    }
}
