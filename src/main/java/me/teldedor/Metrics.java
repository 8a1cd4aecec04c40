/*
 * Keeps one process-wide MetricRegistry and hands out meters, timers, histograms and counters
 * named by a class plus name parts. A reporter started when the class loads logs every registered
 * metric through SLF4J every 45 seconds, with rates per second and durations in milliseconds.
 */
package me.teldedor;

import com.codahale.metrics.Counter;
import com.codahale.metrics.Histogram;
import com.codahale.metrics.Meter;
import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.Slf4jReporter;
import com.codahale.metrics.Timer;

import java.util.concurrent.TimeUnit;

public class Metrics {

    private static final MetricRegistry registry = new MetricRegistry();

    static {
        final Slf4jReporter reporter = Slf4jReporter.forRegistry(registry)
                .convertRatesTo(TimeUnit.SECONDS)
                .convertDurationsTo(TimeUnit.MILLISECONDS)
                .build();
        reporter.start(45L, TimeUnit.SECONDS);
    }

    public static MetricRegistry getRegistry() {
        return registry;
    }

    public static Meter meter(Class clazz, String... names) {
        // The registry returns the existing metric for a name that is already registered, so
        // repeated calls share one meter; reusing a name for another metric type throws
        // IllegalArgumentException.
        return getRegistry().meter(MetricRegistry.name(clazz, names));
    }

    public static Timer timer(Class clazz, String... names) {
        return getRegistry().timer(MetricRegistry.name(clazz, names));
    }

    public static Histogram histogram(Class clazz, String... names) {
        return getRegistry().histogram(MetricRegistry.name(clazz, names));
    }

    public static Counter counter(Class clazz, String... names) {
        return getRegistry().counter(MetricRegistry.name(clazz, names));
    }

}
