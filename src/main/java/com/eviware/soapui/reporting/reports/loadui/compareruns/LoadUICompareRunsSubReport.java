/*
 * Jasper sub report that builds a comparison of runs from a LoadUITestPro's compare-runs report
 * data, wrapping that data in a LoadUICompareRunsWrapper to get the data source.
 */
package com.eviware.soapui.reporting.reports.loadui.compareruns;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUICompareRunsData;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUICompareRunsReportData;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.LoadUICompareRunsWrapper;

import net.sf.jasperreports.engine.JRDataSource;

public class LoadUICompareRunsSubReport extends AbstractExportableJasperSubReport<LoadUITestPro> {

    /**
     * Holds the same string as the factory's ID.
     */
    public static final String ID = "LoadUICompareRuns";
    public LoadUICompareRunsSubReport(LoadUITestPro loadUITest) {
        super(loadUITest, LoadUICompareRunsSubReport.ID, false);
    }

    @Override
    public JRDataSource buildDataSource(LoadUITestPro loadUITest) {
        LoadUICompareRunsReportData reportData = loadUITest.getCompareRunsReportData();
        // When no report data is present, an empty instance is wrapped instead, so a data source
        // is still returned rather than null.
        if(reportData != null) {
            return new LoadUICompareRunsWrapper(reportData.getCompareRuns()).getDataSource();
        }
        return new LoadUICompareRunsWrapper(LoadUICompareRunsData.getEmptyInstance()).getDataSource();
    }

    @Override
    public void release() {
        // Both inherited steps run on release, with clear first.
        super.clear();
        super.release();
    }
}
