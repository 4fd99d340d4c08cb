/*
 * Offers the run comparison sub report, which is created only for reports that are
 * LoadUICompareRunsReport instances.
 */
package com.eviware.soapui.reporting.reports.loadui.compareruns;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

public class LoadUICompareRunsSubReportFactory extends AbstractSubReportFactory {

    public static final String ID = "LoadUICompareRuns";

    public LoadUICompareRunsSubReportFactory() {
        // No report type is passed, unlike the load test factories that pass LOADUITEST.
        super("Load Test Runs Comparison", "Contains the comparison of two load test runs",
                LoadUICompareRunsSubReportFactory.ID);
    }

    @Override
    public SubReport buildSubReport(ModelItemReport modelItemReport) {
        // The check is on the report's class, not on its model item. The cast holds because
        // LoadUIReportBase is typed on LoadUITestPro. Other reports get null.
        if (modelItemReport instanceof LoadUICompareRunsReport) {
            return new LoadUICompareRunsSubReport((LoadUITestPro) modelItemReport.getModelItem());
        }
        return null;
    }

}
