/*
 * Registers the latest-results sub-report. Unlike the overview and description factories,
 * buildSubReport tests the report itself rather than its model item. Only a LoadUITestReport
 * yields a LoadUITestResultsSubReport, with its model item cast to LoadUITestPro; any other report
 * gets null.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

public class LoadUITestResultsSubReportFactory extends AbstractSubReportFactory {

    public static final String ID = "LoadUITestResults";

    public LoadUITestResultsSubReportFactory() {
        super("LoadUI Latest Test Results", "Contains the latest execution results of a load test", ID );
    }

    public SubReport buildSubReport( ModelItemReport modelItemReport )
    {
        if( modelItemReport instanceof LoadUITestReport )
            return new LoadUITestResultsSubReport( ( LoadUITestPro ) modelItemReport.getModelItem() );

        return null;
    }
}
