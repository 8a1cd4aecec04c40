/*
 * Keeps an atomic permit count that starts at 1, so each holder adds one above that base.
 * tryAcquire adds a holder while the breaker is available. release removes one, and once the count
 * is zero or below it asks the subclass's shouldTrip; trip closes the breaker and drops the base
 * permit.
 */
package me.teldedor.base;

import java.util.concurrent.atomic.AtomicLong;

public abstract class CircuitBreaker {
    protected final AtomicLong permits = new AtomicLong(1);
    protected volatile boolean available = true;
    protected volatile boolean tripped = false;

    public synchronized boolean tryAcquire() {
        if (this.isAvailable()) {
            // The increment comes before the check, so when the count was already zero or below,
            // it is undone and the acquire fails.
            if (permits.getAndIncrement() > 0) {
                return true;
            }
            permits.getAndDecrement();
        }
        return false;
    }

    public boolean isAvailable() {
        return available;
    }

    private volatile long lastTripTime = 0;

    public abstract boolean shouldTrip(long permits);

    public void trip(long cooldown) {
        if (available) {
            // first time trip
            available = false;
            lastTripTime = System.currentTimeMillis();
            release();
        } else if (this.availablePermits() > 0
                && System.currentTimeMillis() - lastTripTime >= cooldown) {
            // still held once the cooldown has passed: force the count negative
            permits.set(-1000 - availablePermits());
            release();
        }
    }

    public void release() {
        long remaining = permits.decrementAndGet();
        // Only a release that leaves the count at zero or below consults shouldTrip, and it does
        // so under the object lock.
        if (remaining > 0) {
            return;
        }
        synchronized (this) {
            this.tripped = shouldTrip(remaining);
        }
    }

    public long availablePermits() {
        return permits.get();
    }

    public boolean isTripped() {
        return permits.get() <= 0 && tripped;
    }
}
