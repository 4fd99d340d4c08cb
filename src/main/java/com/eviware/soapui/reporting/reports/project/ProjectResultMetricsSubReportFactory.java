/*
 * Builds a run-metrics sub-report, but only for a project model item. The sub-report listens to
 * project runs. When each suite starts it adds itself to that suite, and when each test case
 * starts it adds itself to that test case, so it also gets step events. Counters are zeroed in
 * beforeRun and raised in the after-callbacks, while start and end times bracket the run. Each
 * metric is an anonymous provider that reads these fields only when asked, so it shows the latest
 * run. Listeners added in a before-callback are removed in the matching after-callback.
 */
package com.eviware.soapui.reporting.reports.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.ProjectRunContext;
import com.eviware.soapui.model.testsuite.ProjectRunListener;
import com.eviware.soapui.model.testsuite.ProjectRunner;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunListener;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteRunContext;
import com.eviware.soapui.model.testsuite.TestSuiteRunListener;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.model.util.ModelItemIconFactory;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.reports.common.AbstractMetricProvider;
import com.eviware.soapui.reporting.reports.common.MetricsSubReportFactory;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;
import com.eviware.soapui.support.MessageSupport;

import java.util.Date;

public class ProjectResultMetricsSubReportFactory extends AbstractSubReportFactory {
	private static final MessageSupport messages = MessageSupport.getMessages( ProjectResultMetricsSubReportFactory.class );
	public static final String ID = "ProjectResultMetrics";
	
	public ProjectResultMetricsSubReportFactory() {
		super( messages.get( "ProjectResultMetricsSubReportFactory.Name" ), messages.get( "ProjectResultMetricsSubReportFactory.Description" ), ID );
	}
	

	@Override
	public ProjectResultMetricsSubReport buildSubReport( ModelItemReport report ) {
		// Any other kind of model item gets null, so callers must expect no sub-report.
		if( report.getModelItem() instanceof WsdlProject )
			return new ProjectResultMetricsSubReport( ( WsdlProject ) report.getModelItem() );

		return null;
	}

	/**
	 * One object serves all three listener interfaces; the overloaded beforeRun and afterRun are
	 * told apart by the runner type of their first parameter.
	 */
	public static class ProjectResultMetricsSubReport extends MetricsSubReportFactory.MetricsSubReport<WsdlProject> implements
		ProjectRunListener, TestSuiteRunListener, TestRunListener
	{
		private static final MessageSupport messages = MessageSupport.getMessages( ProjectResultMetricsSubReport.class );
		private static final String RESULT_METRICS_CATEGORY_NAME = messages.get(	"ProjectResultMetricsSubReport.ResultMetricsCategory" );
		private static final String DELAY_ICON = "/delay_step.svg";
		/**
		 * These fields are read lazily by the anonymous providers below and stay zero until a run
		 * is seen.
		 */
		long startTime;
		long endTime;
		long testSuiteCount;
		long testCaseCount;
		long testStepCount;
		long assertionCount;
		long failedAssertionCount;
		int failedTestSuiteCount;
		int failedTestStepCount;
		int failedTestCaseCount;

		public ProjectResultMetricsSubReport( WsdlProject modelItem ) {
			super( modelItem, ID );
			
			// Registered here for the sub-report's whole life; release removes it.
			modelItem.addProjectRunListener( this );
			
			addMetric( RESULT_METRICS_CATEGORY_NAME, new AbstractMetricProvider( messages.get( "ProjectResultMetricsSubReport.Metric.StartTime"), DELAY_ICON )
			{
				@Override
				public String getMetricValue()
				{
					// Before any run startTime is 0, so this shows the epoch start in the local
					// time zone.
					return new Date( startTime ).toString();
				}
			} );
			
			addMetric( RESULT_METRICS_CATEGORY_NAME, new AbstractMetricProvider( messages.get( "ProjectResultMetricsSubReport.Metric.EndTime"), DELAY_ICON )
			{
				@Override
				public String getMetricValue()
				{
					return new Date( endTime ).toString();
				}
			} );
			
			addMetric( RESULT_METRICS_CATEGORY_NAME, new AbstractMetricProvider( messages.get( "ProjectResultMetricsSubReport.Metric.TimeTaken"), DELAY_ICON )
			{
				@Override
				public String getMetricValue()
				{
					// For example, startTime 1000 and endTime 3500 give "2500 ms"; while a run is
					// still going, endTime is 0 after clear, so the difference is negative.
					return ( endTime - startTime ) + " ms";
				}
			} );
			
			addMetric( RESULT_METRICS_CATEGORY_NAME, new AbstractMetricProvider( messages.get( "ProjectResultMetricsSubReport.Metric.TestSuiteCount" ), ModelItemIconFactory.getIconPath( TestSuite.class ))
			{
				@Override
				public String getMetricValue()
				{
					return String.valueOf( testSuiteCount );
				}
			} );
			
			addMetric( RESULT_METRICS_CATEGORY_NAME, new AbstractMetricProvider( messages.get( "ProjectResultMetricsSubReport.Metric.FailedTestSuiteCount" ), ModelItemIconFactory.getIconPath( TestSuite.class ) )
			{
				@Override
				public String getMetricValue()
				{
					return String.valueOf( failedTestSuiteCount );
				}
			} );

			addMetric( RESULT_METRICS_CATEGORY_NAME, new AbstractMetricProvider( messages.get( "ProjectResultMetricsSubReport.Metric.TestCaseCount" ), ModelItemIconFactory.getIconPath( TestCase.class ) )
			{
				@Override
				public String getMetricValue()
				{
					return String.valueOf( testCaseCount );
				}
			} );
			
			addMetric( RESULT_METRICS_CATEGORY_NAME, new AbstractMetricProvider( messages.get( "ProjectResultMetricsSubReport.Metric.FailedTestCaseCount"), ModelItemIconFactory.getIconPath( TestCase.class ) )
			{
				@Override
				public String getMetricValue()
				{
					return String.valueOf( failedTestCaseCount );
				}
			} );

			addMetric( RESULT_METRICS_CATEGORY_NAME, new AbstractMetricProvider( messages.get( "ProjectResultMetricsSubReport.Metric.TestStepCount"), ModelItemIconFactory.getIconPath( TestStep.class ) )
			{
				@Override
				public String getMetricValue()
				{
					return String.valueOf( testStepCount );
				}
			} );

			addMetric( RESULT_METRICS_CATEGORY_NAME, new AbstractMetricProvider( messages.get( "ProjectResultMetricsSubReport.Metric.FailedTestStepCount"), ModelItemIconFactory.getIconPath( TestStep.class ) )
			{
				@Override
				public String getMetricValue()
				{
					return String.valueOf( failedTestStepCount );
				}
			} );

			addMetric( RESULT_METRICS_CATEGORY_NAME, new AbstractMetricProvider( messages.get( "ProjectResultMetricsSubReport.Metric.AssertionCount"), ModelItemIconFactory.getIconPath( com.eviware.soapui.model.testsuite.TestAssertion.class )  )
			{
				@Override
				public String getMetricValue()
				{
					return String.valueOf( assertionCount );
				}
			} );

			addMetric( RESULT_METRICS_CATEGORY_NAME, new AbstractMetricProvider( messages.get( "ProjectResultMetricsSubReport.Metric.FailedAssertionCount"), ModelItemIconFactory.getIconPath( com.eviware.soapui.model.testsuite.TestAssertion.class )  )
			{
				@Override
				public String getMetricValue()
				{
					return String.valueOf( failedAssertionCount );
				}
			} );
		}

		public void clear()
		{
			// The base state is reset first, then every counter and timestamp, so one run's
			// figures never add to the last.
			super.clear();
			startTime = 0;
			endTime = 0;
			testStepCount = 0;
			testCaseCount = 0;
			testSuiteCount = 0;
			failedAssertionCount = 0;
			assertionCount = 0;
			failedTestSuiteCount = 0;
			failedTestStepCount = 0;
			failedTestCaseCount = 0;
		}

		public void afterRun( ProjectRunner testRunner, ProjectRunContext runContext )
		{
			// Taken when the whole project run ends, after all suite callbacks.
			endTime = System.currentTimeMillis();
		}
 
		public void afterTestSuite( ProjectRunner testRunner,
				ProjectRunContext runContext, TestSuiteRunner testSuiteRunner )
		{
			// Counts every finished suite whatever its status; failures are counted separately in
			// the suite-level afterRun.
			testSuiteCount++;
			
			// The cast assumes a WsdlTestSuite runnable; any other TestSuite would throw
			// ClassCastException.
			WsdlTestSuite testSuite = ( WsdlTestSuite ) testSuiteRunner.getTestRunnable();
			// Detaches the listener added in beforeTestSuite, so the next project run adds it
			// afresh rather than keeping an earlier registration.
			testSuite.removeTestSuiteRunListener( this );
		}
		
		public void beforeRun( ProjectRunner testRunner, ProjectRunContext runContext )
		{
			// Clear must come before the start time is taken, because it resets startTime to 0.
			clear();
			startTime = System.currentTimeMillis();
		}

		public void beforeTestSuite( ProjectRunner testRunner,
				ProjectRunContext runContext, TestSuite testRunnable )
		{
			WsdlTestSuite testSuite = ( WsdlTestSuite ) testRunnable;
			// Attaching here is what makes beforeTestCase, afterTestCase and the suite-level
			// afterRun fire for this suite.
			testSuite.addTestSuiteRunListener( this );
		}

		@Override
		public void release()
		{
			// Stops project events before the base release runs.
			getModelItem().removeProjectRunListener( this );
			super.release();
		}

		@Override
		public void afterRun( TestSuiteRunner testRunner, TestSuiteRunContext runContext )
		{
			// Only the FAILED status counts; any other final status leaves the count unchanged.
			if( testRunner.getStatus() == TestRunner.Status.FAILED )
				failedTestSuiteCount++;
		}

		@Override
		public void afterTestCase( TestSuiteRunner testRunner, TestSuiteRunContext runContext, TestCaseRunner testCaseRunner )
		{
			// Undoes the registration from beforeTestCase, then counts the case and, if it FAILED,
			// its failure.
			testCaseRunner.getTestCase().removeTestRunListener( this );
			testCaseCount++;
			if( testCaseRunner.getStatus() == TestRunner.Status.FAILED )
				failedTestCaseCount++;
		}

		/**
		 * Required by TestSuiteRunListener; suite start needs no action.
		 */
		@Override
		public void beforeRun( TestSuiteRunner testRunner, TestSuiteRunContext runContext )
		{
		}

		@Override
		public void beforeTestCase( TestSuiteRunner testRunner, TestSuiteRunContext runContext, TestCase testCase )
		{
			// Attaching to the test case is what routes its afterStep events here.
			testCase.addTestRunListener( this );
		}

		@Override
		public void afterRun( TestCaseRunner testRunner, TestCaseRunContext runContext )
		{
		}

		@Override
		public void afterStep( TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult result )
		{
			// Raised once per afterStep call, so a step that runs twice within a case counts
			// twice.
			testStepCount++;
			
			if( result.getStatus() == TestStepResult.TestStepStatus.FAILED )
				failedTestStepCount++;
			
			// Only steps that carry assertions add to the assertion totals.
			if( result.getTestStep() instanceof Assertable )
			{
				Assertable assertable = ( Assertable ) result.getTestStep();
				for( TestAssertion assertion : assertable.getAssertionList() )
				{
					// The disabled check affects only assertionCount, and the FAILED check is
					// separate; for example, three assertions with one disabled and one failed add
					// 2 and 1.
					if( !assertion.isDisabled() )
						assertionCount++;
					
					if( assertion.getStatus() == Assertable.AssertionStatus.FAILED )
						failedAssertionCount++;
				}
			}
		}

		/**
		 * The remaining test-case callbacks are required by TestRunListener and do nothing.
		 */
		@Override
		public void beforeRun( TestCaseRunner testRunner, TestCaseRunContext runContext )
		{
		}

		@Override
		public void beforeStep( TestCaseRunner testRunner, TestCaseRunContext runContext )
		{
		}

		@Override
		public void beforeStep( TestCaseRunner testRunner, TestCaseRunContext runContext, TestStep testStep )
		{
		}

		
	}
}
