/*
 * Exposes a MetricSet's metrics under two added name prefixes as a read-only map, built once in
 * the constructor and returned by each getMetrics call.
 */
package me.teldedor;

import com.codahale.metrics.Metric;
import com.codahale.metrics.MetricSet;

import java.util.Collections;
import java.util.Map;

class PrefixedMetricSet implements MetricSet {

    private final Map<String, Metric> metricMap;

    PrefixedMetricSet(MetricSet metricSet, String prefixLevelI, String prefixLevelII) {
        this.metricMap = Collections.unmodifiableMap(new PrefixedMetricMap(this, metricSet, prefixLevelI, prefixLevelII));
    }

    @Override
    public Map<String, Metric> getMetrics() {
        return this.metricMap;
    }
}
