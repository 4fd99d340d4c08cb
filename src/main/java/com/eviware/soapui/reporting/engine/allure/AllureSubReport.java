/*
 * Declares sub-reports that expose an AllureReportCollector for the Allure engine.
 */
package com.eviware.soapui.reporting.engine.allure;

import com.eviware.soapui.report.allure.AllureReportCollector;
import com.eviware.soapui.reporting.SubReport;

public interface AllureSubReport extends SubReport {
    AllureReportCollector getAllureCollector();
}
