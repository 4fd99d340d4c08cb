/*
 * Registers the whole-test summary sub-report under the name "Load Test Summary" with the ID
 * "LoadUIProjectGraphicalSummary". It builds that sub-report only for a LoadUITestReport.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

public class LoadUIProjectGraphicalSummarySubReportFactory extends AbstractSubReportFactory {

    public static final String ID = "LoadUIProjectGraphicalSummary";

    public LoadUIProjectGraphicalSummarySubReportFactory() {

        super(
                "Load Test Summary",
                "Contains the information about whole load test.",
                ID
        );
    }

    @Override
    public SubReport buildSubReport(ModelItemReport modelItemReport) {
        if (modelItemReport instanceof LoadUITestReport) {
            // The class built here is LoadUIProjectSummarySubReport, whose name differs from this
            // factory's.
            return new LoadUIProjectSummarySubReport((LoadUITestPro) modelItemReport.getModelItem());
        }
        // Any other report gets null and no summary sub-report.
        return null;
    }
}
