package com.eviware.soapui.report.allure;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class AllureReportCollector {
}
