/*
 * Copies every metric of a MetricSet into a map whose names carry two added prefixes, taking the
 * set's contents once, at construction.
 */
package me.teldedor;

import com.codahale.metrics.Metric;
import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.MetricSet;

import java.util.HashMap;
import java.util.Map;

class PrefixedMetricMap extends HashMap<String, Metric> {
    final MetricSet metricSet;
    final String prefixLevelI;
    final String prefixLevelII;
    final PrefixedMetricSet owner;

    PrefixedMetricMap(PrefixedMetricSet owner, MetricSet metricSet, String prefixLevelI, String prefixLevelII) {
        this.owner = owner;
        this.metricSet = metricSet;
        this.prefixLevelI = prefixLevelI;
        this.prefixLevelII = prefixLevelII;
        for (Map.Entry<String, Metric> entry : metricSet.getMetrics().entrySet()) {
            // MetricRegistry.name joins the non-empty parts with dots, so prefixes "db" and "pool"
            // turn "active" into "db.pool.active"; null or empty prefixes are skipped.
            this.put(MetricRegistry.name(this.prefixLevelI, this.prefixLevelII, entry.getKey()), entry.getValue());
        }
    }
}
