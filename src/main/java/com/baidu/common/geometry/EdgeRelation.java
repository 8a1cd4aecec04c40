package com.baidu.common.geometry;

/** An interface for checking the relationships of edges. */
public interface EdgeRelation {

    /**
     * Returns an integer encoding a relation between the edges given by the points:
     * -1 not related, 0 undecided, 1 related.
     */
    public int classify(Vector3 a, Vector3 b, Vector3 c, Vector3 d, Vector3 m);
}
