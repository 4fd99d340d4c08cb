/*
 * A LoadUIReportBase whose report type, and so its level, is LOADUICOMPARERUNS; all other
 * behaviour comes from the base class.
 */
package com.eviware.soapui.reporting.reports.loadui.compareruns;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.reports.loadui.LoadUIReportBase;

public class LoadUICompareRunsReport extends LoadUIReportBase {

    public LoadUICompareRunsReport(LoadUITestPro loadUITest) {
        super(loadUITest);
    }

    @Override
    public ReportTypeConfig.Enum getReportType() {
        return ReportTypeConfig.LOADUICOMPARERUNS;
    }
}
