/*
 * Registers the overview chart sub-report under its name, description and ID. It builds
 * LoadUIOverviewChartSubReport only for a LoadUITestReport and returns null for any other report.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

public class LoadUIOverviewChartSubReportFactory extends AbstractSubReportFactory {

    public static final String ID = "LoadUIOverviewChart";

    public LoadUIOverviewChartSubReportFactory() {

        super(
                "Overview chart",
                "Contains the information from the Global Metrics chart",
                ID
        );
    }

    @Override
    public SubReport buildSubReport(ModelItemReport modelItemReport) {
        // The model item is cast to LoadUITestPro, which LoadUIOverviewChartSubReport needs in
        // order to read the overview chart.
        if (modelItemReport instanceof LoadUITestReport) {
            return new LoadUIOverviewChartSubReport((LoadUITestPro) modelItemReport.getModelItem());
        }
        return null;
    }
}
