/*
 * Factory that creates the listener-based step results sub-report for security tests; its ID
 * equals that sub-report's ID constant. Its title and description match the overview factory's,
 * and other model items get null.
 */
package com.eviware.soapui.reporting.reports.security;

import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;
import com.eviware.soapui.security.SecurityTest;

public class SecurityTestStepSubReportFactory extends AbstractSubReportFactory {
    public static final String ID = "SecurityTestStepResults";

    public SecurityTestStepSubReportFactory() {
        super("Security Test Results", "Contains results for last run of security test", ID);
    }

    public SubReport buildSubReport(ModelItemReport modelItemReport) {

        // A null model item fails instanceof too, so it also leads to null.
        if (modelItemReport.getModelItem() instanceof SecurityTest) {
            return new SecurityTestStepResultsSubReport((SecurityTest) modelItemReport.getModelItem());
        }

        return null;
    }

}
