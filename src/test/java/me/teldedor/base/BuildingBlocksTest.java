/*
 * Covers the shared metrics registry, the circuit breaker's trip rules and the enum lookups that
 * fall back to a default constant. Breaker lets a test choose what shouldTrip answers, so a trip
 * can be seen both taking effect and being ignored.
 */
package me.teldedor.base;

import me.teldedor.Metrics;
import me.teldedor.base.enums.AdSource;
import me.teldedor.base.enums.Manufacturer;
import me.teldedor.base.enums.NetworkType;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class BuildingBlocksTest {

    static class Breaker extends CircuitBreaker {
        boolean trip;

        @Override
        public boolean shouldTrip(long permits) {
            return trip;
        }
    }

    @Test
    public void metricsShareOneRegistryByName() {
        Metrics.counter(BuildingBlocksTest.class, "hits").inc(2);
        // A metric's name is the full class name, a dot and the given name, all in one shared
        // registry, so this count also relies on nothing else in the JVM bumping the counter.
        assertEquals(2, Metrics.getRegistry().counter("me.teldedor.base.BuildingBlocksTest.hits").getCount());
        assertSame(Metrics.meter(BuildingBlocksTest.class, "a", "b"), Metrics.meter(BuildingBlocksTest.class, "a", "b"));
        Metrics.timer(BuildingBlocksTest.class, "t").time().stop();
        assertEquals(1, Metrics.timer(BuildingBlocksTest.class, "t").getCount());
        Metrics.histogram(BuildingBlocksTest.class, "h").update(7);
        assertEquals(7, Metrics.histogram(BuildingBlocksTest.class, "h").getSnapshot().getMax());
    }

    @Test
    public void breakerTripsOnceHoldersReleaseAndShouldTripAgrees() {
        Breaker breaker = new Breaker();
        breaker.trip = true;
        assertTrue(breaker.tryAcquire());
        breaker.trip(60000);
        // While a permit is held, a pending trip already refuses new acquires, but the breaker
        // does not count as tripped until the holder releases.
        assertFalse(breaker.tryAcquire());
        assertFalse(breaker.isTripped());
        breaker.release();
        assertTrue(breaker.isTripped());

        Breaker kept = new Breaker();
        assertTrue(kept.tryAcquire());
        kept.trip(60000);
        kept.release();
        // With shouldTrip answering false, the requested trip leaves the breaker untripped after
        // release.
        assertFalse(kept.isTripped());

        Breaker forced = new Breaker();
        forced.trip = true;
        assertTrue(forced.tryAcquire());
        forced.trip(0);
        forced.trip(0);
        // With a duration of 0, the breaker reads as tripped even though the permit taken above
        // was never released.
        assertTrue(forced.isTripped());
    }

    @Test
    public void enumsFallBackToTheirFirstConstant() {
        assertEquals(Manufacturer.Apple, Manufacturer.byName("Apple"));
        assertEquals(Manufacturer.Apple, Manufacturer.fromOrdinal(Manufacturer.Apple.ordinal()));
        assertEquals(Manufacturer.NULL, Manufacturer.fromOrdinal(-1));
        assertEquals(NetworkType.NULL, NetworkType.fromOrdinal(NetworkType.values().length));
        // parseOrNull returns the NULL constant, not null, both for the text "WIFI" and for a null
        // input.
        assertEquals(NetworkType.NULL, NetworkType.parseOrNull("WIFI"));
        assertEquals(NetworkType.NULL, NetworkType.parseOrNull(null));
        assertEquals(AdSource.na, AdSource.parseOrNull("unknown"));
        assertEquals(AdSource.toutiao, AdSource.parseOrNull("toutiao"));
    }
}
