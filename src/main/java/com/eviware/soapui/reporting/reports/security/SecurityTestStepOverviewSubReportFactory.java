/*
 * Factory that produces the overview security sub-report, but only for report targets whose model
 * item is a security test.
 */
package com.eviware.soapui.reporting.reports.security;

import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;
import com.eviware.soapui.security.SecurityTest;

public class SecurityTestStepOverviewSubReportFactory extends AbstractSubReportFactory {
    public static final String ID = "SecurityTestStepOverviewResults";

    public SecurityTestStepOverviewSubReportFactory() {
        super("Security Test Results", "Contains results for last run of security test", ID);
    }

    public SubReport buildSubReport(ModelItemReport modelItemReport) {

        if (modelItemReport.getModelItem() instanceof SecurityTest) {
            return new SecurityTestStepOverviewSubReport((SecurityTest) modelItemReport.getModelItem());
        }

        // Any other model item, including null, which fails instanceof, yields null, so callers
        // must handle a missing sub-report.
        return null;
    }
}
