package com.eviware.soapui.reporting.reports.project;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ProjectFailedTestStepsSubReportFactory {
}
