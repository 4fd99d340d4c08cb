/*
 * Chart sub-report for a load test. When the test has report data, it first loads the test's
 * overview chart into the ChartsSubReport base and then hands data-source creation to the base.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.reporting.reports.common.ChartsSubReport;

import net.sf.jasperreports.engine.JRDataSource;

public class LoadUIOverviewChartSubReport extends ChartsSubReport {

    public static final String ID = "LoadUIOverviewChart";

    /**
     * A typed copy of the test, kept because the base takes it only as a model item and this class
     * needs getTestReportData().
     */
    private LoadUITestPro loadUITest;

    public LoadUIOverviewChartSubReport(LoadUITestPro loadUITest) {

        super(loadUITest);
        this.loadUITest = loadUITest;
    }

    @Override
    public String getNameInReport() {
        // The report name is fixed to ID.
        return ID;
    }

    @Override
    public JRDataSource buildDataSource(ModelItem modelItem) {

        // Without report data no chart is set here, and the base builds its data source unchanged.
        if (loadUITest.getTestReportData() != null) {
            setChart(loadUITest.getTestReportData().getOverviewChart());
        }
        return super.buildDataSource(modelItem);
    }
}
