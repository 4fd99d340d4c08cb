package com.eviware.soapui.report;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class JUnitReportHolder {
}
