/*
 * Provides the failed test steps sub-report for test case reports; the factory builds it only for
 * a TestCase model item and returns null otherwise. The sub-report registers itself as a run
 * listener on its test case. beforeRun empties its list, and afterStep appends a wrapper for each
 * step result whose status is FAILED. buildDataSource exposes that list as a bean collection data
 * source with the elements "errors" and "error". release unregisters the listener.
 */
package com.eviware.soapui.reporting.reports.testcase;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunListener;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

public class FailedTestStepsSubReportFactory extends AbstractSubReportFactory
{

    public static final String ID = "FailedTestSteps";

    public FailedTestStepsSubReportFactory()
    {
        super( "Failed TestSteps", "Contains details on failed TestSteps for last run of a TestCase", ID,
                ReportTypeConfig.TESTCASE );
    }

    @Override
    public SubReport buildSubReport( ModelItemReport modelItemReport )
    {
        if( modelItemReport.getModelItem() instanceof TestCase )
            return new FailedTestStepsSubReport( ( TestCase )( modelItemReport.getModelItem() ) );

        return null;
    }

    public static class FailedTestStepsSubReport extends AbstractExportableJasperSubReport<TestCase> implements
            TestRunListener
    {
        /**
         * Filled by afterStep and emptied by beforeRun, and buildDataSource hands this same list
         * object to the data source. It therefore holds failures from the most recent run only.
         */
        List<FailedTestStepResultWrapper> result = new ArrayList<FailedTestStepResultWrapper>();

        public FailedTestStepsSubReport( TestCase testCase )
        {
            super( testCase, ID, false );
            // Registration happens in the constructor, so failures are collected for runs that
            // start after the sub-report exists; earlier runs are not captured.
            testCase.addTestRunListener( this );
        }

        @Override
        public JRDataSource buildDataSource( TestCase modelItem )
        {
            return new ExportableJRBeanCollectionDataSource<FailedTestStepResultWrapper>( result,
                    FailedTestStepResultWrapper.class, "errors", "error" );
        }

        @Override
        public void afterRun( TestCaseRunner testRunner, TestCaseRunContext runContext )
        {
        }

        @Override
        public void afterStep( TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult result )
        {
            // Steps with any other status are ignored.
            if( result.getStatus() == TestStepResult.TestStepStatus.FAILED )
            {
                this.result.add( new FailedTestStepResultWrapper( result ) );
            }
        }

        @Override
        public void beforeRun( TestCaseRunner testRunner, TestCaseRunContext runContext )
        {
            result.clear();
        }

        @Override
        public void beforeStep( TestCaseRunner testRunner, TestCaseRunContext runContext, TestStep testStep )
        {
        }

        @Override
        public void beforeStep( TestCaseRunner testRunner, TestCaseRunContext runContext )
        {
        }

        public List<FailedTestStepResultWrapper> getResult()
        {
            return result;
        }

        @Override
        public void release()
        {
            // Removing the listener first stops later runs from adding to the list of this
            // released sub-report.
            getModelItem().removeTestRunListener( this );
            super.release();
        }
    }

}
