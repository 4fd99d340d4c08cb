package com.eviware.soapui.reporting.reports.common;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface MetricProvider {
}
