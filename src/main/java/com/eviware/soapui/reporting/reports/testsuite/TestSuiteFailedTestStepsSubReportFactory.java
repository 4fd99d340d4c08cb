/*
 * Gathers the test steps that failed during the last run of a test suite and supplies them as
 * Jasper rows. The subreport listens to the suite. For each test case, beforeTestCase attaches the
 * subreport as a step listener and afterTestCase detaches it. In between, afterStep records each
 * failed step. The suite's beforeRun empties the list, so rows always cover a single suite run.
 */
package com.eviware.soapui.reporting.reports.testsuite;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunListener;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteRunContext;
import com.eviware.soapui.model.testsuite.TestSuiteRunListener;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.testcase.FailedTestStepResultWrapper;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

/**
 * Factory for SubReports on failed TestSteps in a TestSuite
 */

public class TestSuiteFailedTestStepsSubReportFactory extends AbstractSubReportFactory
{
	public final static String ID = "TestSuiteFailedTestSteps";

	/**
	 * Listens at two levels: suite events manage attachment to the test cases, and test case
	 * events deliver the step results.
	 */
	public static class ProjectFailedTestStepsSubReport extends AbstractExportableJasperSubReport<TestSuite>
			implements TestRunListener, TestSuiteRunListener
	{
		/**
		 * Failed-step wrappers from every test case of the current suite run, in the order the
		 * steps finished.
		 */
		List<FailedTestStepResultWrapper> result = new ArrayList<FailedTestStepResultWrapper>();

		public ProjectFailedTestStepsSubReport( TestSuite project )
		{
			super( project, ID, false );
			// Only the suite-level listener is registered here; test case listeners are added per
			// case during a run.
			project.addTestSuiteRunListener( this );
		}

		@Override
		public JRDataSource buildDataSource( TestSuite modelItem )
		{
			// Exposes the list as "error" records inside an "errors" container.
			return new ExportableJRBeanCollectionDataSource<FailedTestStepResultWrapper>( result,
					FailedTestStepResultWrapper.class, "errors", "error" );
		}

		@Override
		public void release()
		{
			// Removes only the suite listener; test case listeners are already removed by
			// afterTestCase as each case ends.
			getModelItem().removeTestSuiteRunListener( this );
			super.release();
		}

		public void afterRun( TestCaseRunner testRunner, TestCaseRunContext runContext )
		{

		}

		public void afterStep( TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult testStepResult )
		{
			// Only FAILED status is recorded. For example, a suite whose cases produce 5 passed
			// steps and 2 failed steps yields 2 rows.
			if( testStepResult.getStatus() == TestStepResult.TestStepStatus.FAILED )
				result.add( new FailedTestStepResultWrapper( testStepResult ) );
		}

		public void beforeRun( TestCaseRunner testRunner, TestCaseRunContext runContext )
		{
		}

		public void beforeStep( TestCaseRunner testRunner, TestCaseRunContext runContext )
		{
		}

		public void beforeStep( TestCaseRunner testRunner, TestCaseRunContext runContext, TestStep testStep )
		{
		}

		public void afterRun( TestSuiteRunner testRunner, TestSuiteRunContext runContext )
		{

		}

		/**
		 * Pairs with beforeTestCase.
		 */
		public void afterTestCase( TestSuiteRunner testRunner, TestSuiteRunContext runContext,
				TestCaseRunner testCaseRunner )
		{
			// Detaching here keeps the report from recording a test case that is later run on its
			// own, outside this suite.
			testCaseRunner.getTestCase().removeTestRunListener( this );
		}

		public void beforeRun( TestSuiteRunner testRunner, TestSuiteRunContext runContext )
		{
			// Empties the result list so only the latest suite run is reported, then calls clear().
			result.clear();
			clear();
		}

		public void beforeTestCase( TestSuiteRunner testRunner, TestSuiteRunContext runContext, TestCase testCase )
		{
			// Attaching per test case limits recording to cases run as part of this suite.
			testCase.addTestRunListener( this );
		}
	}

	public TestSuiteFailedTestStepsSubReportFactory()
	{
		super( "Failed TestSteps", "Contains details on failed TestSteps for last run of a TestSuite", ID,
				ReportTypeConfig.TESTSUITE );
	}

	@Override
	public SubReport buildSubReport( ModelItemReport modelItemReport )
	{
		// A model item that is not a TestSuite produces null.
		if( modelItemReport.getModelItem() instanceof TestSuite )
		{
			return new ProjectFailedTestStepsSubReport( ( TestSuite )modelItemReport.getModelItem() );
		}

		return null;
	}
}
