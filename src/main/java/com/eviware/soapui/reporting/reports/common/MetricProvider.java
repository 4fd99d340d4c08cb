package com.eviware.soapui.reporting.reports.common;

/**
 * Supplies one metric of a metrics sub-report; the value is read each time the report asks.
 */
public interface MetricProvider {
    String getMetricName();

    /**
     * Value as text, as the report shows it.
     */
    String getMetricValue();

    String getMetricIcon();
}
