package com.baidu.common.geometry;

/**
 * An S2 cell id: the face in the top 3 bits, then 2 bits a level down a Hilbert curve, ended by
 * the lowest set bit.
 */
public strictfp class CellId {

    /** The (i, j) bits of each child position, by orientation. */
    private static final int[][] POSITION_TO_IJ = {{0, 1, 3, 2}, {0, 2, 3, 1}, {3, 2, 0, 1}, {3, 1, 0, 2}};
    /** XORed into the orientation after each child position. */
    private static final int[] POSITION_TO_ORIENTATION = {1, 0, 0, 3};

    private final long id;

    public CellId(long id) {
        this.id = id;
    }

    /** Returns the centre of the cell. */
    public LatLng toLatLng() {
        // The unsigned shift keeps the face in 0 to 7 even when the top bit is set.
        final int face = (int) (id >>> 61);
        // The lowest set bit sits at 2 × (30 - level): 0 trailing zeros give level 30, 60 give
        // level 0.
        final int level = 30 - Long.numberOfTrailingZeros(id) / 2;
        // Odd faces start in the swapped orientation.
        int orientation = face & 1;
        long i = 0;
        long j = 0;
        for (int n = 1; n <= level; n++) {
            // Position n is the two bits just below the face and the n - 1 earlier positions.
            final int p = (int) (id >>> (61 - 2 * n)) & 3;
            final int ij = POSITION_TO_IJ[orientation][p];
            i = (i << 1) | (ij >> 1);
            j = (j << 1) | (ij & 1);
            orientation ^= POSITION_TO_ORIENTATION[p];
        }
        // Adding 0.5 takes the middle of the cell, not its corner; at level 0, s is 0.5 and u is
        // 0.
        final double u = stToUv((i + 0.5) / (1L << level));
        final double v = stToUv((j + 0.5) / (1L << level));
        final Vector3 point = switch (face) {
            case 0 -> new Vector3(1, u, v);
            case 1 -> new Vector3(-u, 1, v);
            case 2 -> new Vector3(-u, -v, 1);
            case 3 -> new Vector3(-1, -v, -u);
            case 4 -> new Vector3(v, -1, -u);
            default -> new Vector3(v, u, -1);
        };
        // The point on the face need not be unit length: only its direction is read.
        return new LatLng(point);
    }

    private static double stToUv(double s) {
        // Maps s in [0, 1] to u in [-1, 1]: 0 gives -1, 0.5 gives 0, 1 gives 1.
        return s >= 0.5 ? (4 * s * s - 1) / 3 : (1 - 4 * (1 - s) * (1 - s)) / 3;
    }
}
