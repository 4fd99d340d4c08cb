package com.eviware.soapui.reporting.reports.loadui.model;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class LoadUITestStatisticsData {
}
