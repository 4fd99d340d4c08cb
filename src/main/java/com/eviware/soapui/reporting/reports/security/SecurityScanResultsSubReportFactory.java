/*
 * Creates the per-scan results sub-report when the report's model item is a SecurityScan, pairing
 * it with the scan's own test step; any other model item yields null so that no sub-report is
 * added.
 */
package com.eviware.soapui.reporting.reports.security;

import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

public class SecurityScanResultsSubReportFactory extends AbstractSubReportFactory
{

    public SecurityScanResultsSubReportFactory()
    {
        // Registered under the sub-report's ID, which holds the same text as this class's ID.
        super("Security Test Results", "Contains results for last run of security test", SecurityScanResultsSubReport.ID);
    }


    public final static String ID = "SecurityScanResults";

    @Override
    public SubReport buildSubReport(ModelItemReport modelItemReport)
    {

        SubReport securityScanResultsSubReport = null;
        // The instance check guards the cast and decides between building the sub-report and
        // returning null.
        if (modelItemReport.getModelItem() instanceof SecurityScan)
        {
            SecurityScan scan =(SecurityScan)modelItemReport.getModelItem();
            securityScanResultsSubReport = new SecurityScanResultsSubReport(scan, scan.getTestStep() );
        }
        return securityScanResultsSubReport;
    }
}
