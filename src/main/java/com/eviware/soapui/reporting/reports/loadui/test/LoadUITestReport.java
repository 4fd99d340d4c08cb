/*
 * Load test report built on LoadUIReportBase that identifies itself as the LOADUITEST type. The
 * results and step history factories check for this class before creating their sub-reports.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.reports.loadui.LoadUIReportBase;

public class LoadUITestReport extends LoadUIReportBase {

    public LoadUITestReport(LoadUITestPro loadUITest) {
        super(loadUITest);
    }

    @Override
    public ReportTypeConfig.Enum getReportType()
    {
        return ReportTypeConfig.LOADUITEST;
    }
}
