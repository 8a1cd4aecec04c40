package com.baidu.common.geometry;

/** Used to keep track of the nearest point so far. */
strictfp class NearestCandidate {
    private double distance;
    private Vector3 point;
    public double getDistance() {
        return distance;
    }
    public Vector3 getPoint() {
        return point;
    }
    /**
     * distance is the starting bound: only a point strictly closer than it, or tied and lessThan
     * defaultPoint, ever replaces defaultPoint.
     */
    public NearestCandidate(double distance, Vector3 defaultPoint) {
        this.distance = distance;
        this.point = defaultPoint;
    }
    /**
     * Sets point and distance if point is closer, or if it has the same distance,
     * is less according to Vector3.lessThan.
     */
    public void offer(final Vector3 x, final Vector3 point) {
        double pointDistance = Vector3.difference(x, point).norm();
        // If lessThan is a strict total order, the tie-break keeps the same point whatever order
        // equal-distance points are offered in.
        if ((pointDistance < this.distance)
            || (pointDistance == this.distance && point.lessThan(this.point))) {
            this.distance = pointDistance;
            this.point = point;
        }
    }
}
