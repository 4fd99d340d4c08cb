/*
 * Registers the help sub-report under the name "LoadUI Terms" with its description and ID. It
 * creates the sub-report only when the report is a LoadUITestReport, whose model item it casts to
 * LoadUITestPro.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

public class LoadUIHelpSubReportFactory extends AbstractSubReportFactory {

    public static final String ID = "LoadUIHelp";

    public LoadUIHelpSubReportFactory() {
        super(
                "LoadUI Terms",
                "Contains the information about the load test terms",
                ID
        );
    }

    @Override
    public SubReport buildSubReport(ModelItemReport modelItemReport) {
        if (modelItemReport instanceof LoadUITestReport) {
            return new LoadUIHelpSubReport((LoadUITestPro) modelItemReport.getModelItem());
        }
        // Any other kind of report gets null, meaning no help sub-report.
        return null;
    }
}
