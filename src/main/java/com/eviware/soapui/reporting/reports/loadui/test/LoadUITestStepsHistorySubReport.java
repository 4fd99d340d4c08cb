/*
 * Wraps each test step history entry from the load test's report data in a
 * LoadUITestStepHistoryWrapper and exposes the list as a bean data source for a Jasper sub-report.
 * The testSteps list is held on the instance. buildDataSource clears it before refilling, and
 * release clears it before the parent's release.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUITestStepHistoryData;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.support.LoadUITestStepHistoryWrapper;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

public class LoadUITestStepsHistorySubReport extends AbstractExportableJasperSubReport<LoadUITestPro> {

    public static final String ID = "LoadUITestStepsHistory";

    private List<LoadUITestStepHistoryWrapper> testSteps = new ArrayList<>();

    public LoadUITestStepsHistorySubReport(LoadUITestPro loadUITest) {
        super(loadUITest, ID, false);
    }

    @Override
    public JRDataSource buildDataSource(LoadUITestPro loadUITest)
    {
        testSteps.clear();
        // Without report data the list stays empty, so the sub-report still gets a data source,
        // just one with no rows.
        if( loadUITest.getTestReportData() != null )
        {
            List<LoadUITestStepHistoryData> history = loadUITest.getTestReportData().getTestStepsHistory();

            for( LoadUITestStepHistoryData data : history )
            {
                String testStepName = data.getTestStepName();

                testSteps.add( new LoadUITestStepHistoryWrapper( data, testStepName ) );
            }
        }

        return new ExportableJRBeanCollectionDataSource<LoadUITestStepHistoryWrapper>( testSteps, LoadUITestStepHistoryWrapper.class, getNameInReport(), "item" );
    }

    @Override
    public void release()
    {
        super.clear();
        testSteps.clear();
        super.release();
    }
}
