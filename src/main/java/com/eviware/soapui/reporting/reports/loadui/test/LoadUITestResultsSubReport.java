/*
 * Supplies the latest run's results to a Jasper sub-report. It hands the test's report results to
 * LoadUITestResultsWrapper and returns the data source that the wrapper builds. When there is no
 * report data, buildDataSource returns null instead of a data source. release clears the parent's
 * state before the parent's own release.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUITestReportData;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.LoadUITestResultsWrapper;

import net.sf.jasperreports.engine.JRDataSource;

public class LoadUITestResultsSubReport extends AbstractExportableJasperSubReport<LoadUITestPro> {

    public static final String ID = "LoadUITestResults";

    public LoadUITestResultsSubReport(LoadUITestPro loadUITest) {
        super(loadUITest, ID, false);
    }

    public JRDataSource buildDataSource( LoadUITestPro loadUITest ) {
        LoadUITestReportData reportData = loadUITest.getTestReportData();

        if( reportData != null ) {
            return new LoadUITestResultsWrapper( reportData.getTestResults(), false, getNameInReport() ).getTestResults();
        }

        return null;
    }

    public void release() {
        super.clear();
        super.release();
    }
}
