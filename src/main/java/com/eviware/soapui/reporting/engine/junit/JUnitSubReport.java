package com.eviware.soapui.reporting.engine.junit;

import com.eviware.soapui.report.JUnitReportCollector;
import com.eviware.soapui.reporting.SubReport;

/**
 * Sub-report whose collector gathers the results written out as a JUnit-style report.
 */
public interface JUnitSubReport extends SubReport {
    /**
     * The collector whose reports hold this sub-report's results.
     */
    JUnitReportCollector getJUnitCollector();
}
