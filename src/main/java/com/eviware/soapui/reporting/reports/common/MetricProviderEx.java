package com.eviware.soapui.reporting.reports.common;

/**
 * A metric provider that also gives an icon for its current value.
 */
public interface MetricProviderEx extends MetricProvider {
    /**
     * Icon for the current value, beside getMetricIcon for the metric itself.
     */
    String getMetricValueIcon();
}
