/*
 * Registers the test step history sub-report under a fixed English name and description.
 * buildSubReport creates it only for a LoadUITestReport, casting that report's model item to
 * LoadUITestPro, and returns null for any other report.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

public class LoadUITestStepsHistorySubReportFactory extends AbstractSubReportFactory {

    public static final String ID = "LoadUITestStepsHistory";

    public LoadUITestStepsHistorySubReportFactory() {
        super("Test Step History", "Contains the information about the test step metrics", ID);
    }

    public SubReport buildSubReport(ModelItemReport modelItemReport) {
        if (modelItemReport instanceof LoadUITestReport)
            return new LoadUITestStepsHistorySubReport((LoadUITestPro) modelItemReport.getModelItem());

        return null;
    }
}
