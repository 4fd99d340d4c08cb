package com.eviware.soapui.reporting;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class SubReportFactory {
}
