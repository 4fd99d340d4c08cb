/*
 * Adds a metrics section with statistics from the last run of a WsdlTestCase. The section
 * registers itself as a run listener. beforeRun clears the counters and records the start time,
 * afterStep tallies steps, failed steps, assertions and failed assertions, and afterRun records
 * the end time. Seven metric providers read these fields only when asked for a value, so they show
 * whatever the most recent run left. Before any run the fields are zero, so the start and end
 * dates show time zero and the time taken is "0 ms".
 */
package com.eviware.soapui.reporting.reports.testcase;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunListener;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.util.ModelItemIconFactory;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.common.AbstractMetricProvider;
import com.eviware.soapui.reporting.reports.common.MetricsSubReportFactory;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import java.util.Date;

/**
 * SubReport Factory for
 * 
 * @see com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase
 * 
 */

public class TestCaseResultSubReportFactory extends AbstractSubReportFactory
{

	public TestCaseResultSubReportFactory()
	{

		// Unlike the other factories here, no report type is passed to the superclass.
		super( "TestCase Result Metrics", "Contains Metrics for the last run of the TestCase", ID );
	}

	public static final String ID = "TestCaseMetrics";

	public SubReport buildSubReport( ModelItemReport modelItem )
	{
		// Only WsdlTestCase items get this section, because the run listener registration below
		// takes a WsdlTestCase.
		if( modelItem.getModelItem() instanceof WsdlTestCase )
		{
			return new TestCaseResultMetricsSubReport( ( WsdlTestCase )modelItem.getModelItem() );
		}

		return null;
	}

	public static class TestCaseResultMetricsSubReport extends MetricsSubReportFactory.MetricsSubReport<WsdlTestCase>
			implements TestRunListener
	{

		/**
		 * Written by the listener callbacks and read by the metric providers below; the run resets
		 * them all through clear.
		 */
		long startTime, endTime;
		long testStepCount;
		long assertionCount;
		long failedAssertionCount;
		int failedTestStepCount;

		public TestCaseResultMetricsSubReport( WsdlTestCase testCase )
		{
			super( testCase, ID );
			testCase.addTestRunListener( this );
			// Every provider is added to the same "Result Metrics" group, and each reads its field
			// at the time the value is requested.
			addMetric( "Result Metrics", new AbstractMetricProvider( "Start Time", "/delay_step.svg" )
			{

				public String getMetricValue()
				{
					return new Date( startTime ).toString();
				}

			} );
			addMetric( "Result Metrics", new AbstractMetricProvider( "End Time", "/delay_step.svg" )
			{

				public String getMetricValue()
				{
					return new Date( endTime ).toString();
				}

			} );
			addMetric( "Result Metrics", new AbstractMetricProvider( "Time Taken", "/delay_step.svg" )
			{

				public String getMetricValue()
				{
					// For example, start 1000 and end 1250 give "250 ms"; while a run is still in
					// progress endTime is still 0 after clear, so start 1000 would give "-1000
					// ms".
					return String.valueOf( endTime - startTime ) + " ms";
				}

			} );
			addMetric( "Result Metrics", new AbstractMetricProvider( "TestStep Count", ModelItemIconFactory
					.getIconPath( TestStep.class ) )
			{

				public String getMetricValue()
				{
					return String.valueOf( testStepCount );
				}

			} );
			addMetric( "Result Metrics", new AbstractMetricProvider( "Failed TestStep Count", ModelItemIconFactory
					.getIconPath( TestStep.class ) )
			{

				public String getMetricValue()
				{
					return String.valueOf( failedTestStepCount );
				}

			} );
			addMetric( "Result Metrics", new AbstractMetricProvider( "Assertion Count", ModelItemIconFactory
					.getIconPath( TestAssertion.class ) )
			{

				public String getMetricValue()
				{
					return String.valueOf( assertionCount );
				}

			} );
			addMetric( "Result Metrics", new AbstractMetricProvider( "Failed Assertion Count", ModelItemIconFactory
					.getIconPath( TestAssertion.class ) )
			{

				public String getMetricValue()
				{
					return String.valueOf( failedAssertionCount );
				}

			} );
		}

		@Override
		public void release()
		{
			// Unregistering stops later runs from updating a released section.
			getModelItem().removeTestRunListener( this );
			super.release();
		}

		@Override
		public void clear()
		{
			// Fields are zeroed after the inherited clear, and beforeRun relies on this to start
			// each run from zero.
			super.clear();
			startTime = 0;
			endTime = 0;
			testStepCount = 0;
			failedAssertionCount = 0;
			assertionCount = 0;
			failedTestStepCount = 0;
		}

		public void afterRun( TestCaseRunner testRunner, TestCaseRunContext runContext )
		{
			// Only the end time is set here; the counters were already updated step by step.
			endTime = System.currentTimeMillis();

		}

		public void afterStep( TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult result )
		{
			// Counted once per afterStep call, so every step result adds to the total, and FAILED
			// results also add to the failed count.
			testStepCount++;
			if( result.getStatus() == TestStepResult.TestStepStatus.FAILED )
			{
				failedTestStepCount++;
			}
			// Steps that cannot hold assertions add only to the step counts.
			if( !( result.getTestStep() instanceof Assertable ) )
				return;
			Assertable assertable = ( Assertable )result.getTestStep();
			// For example, a step result whose step has 3 assertions, 1 of them FAILED, adds 3
			// here and 1 to the failed count in the loop below.
			assertionCount += assertable.getAssertionCount();
			if( assertable instanceof AssertionTestStep )
			{
				// For an AssertionTestStep, failures are counted from getNumberOfFailedAssertions
				// only, and the FAILED statuses in the loop below are not counted again.
				failedAssertionCount += ( ( AssertionTestStep )assertable ).getNumberOfFailedAssertions();
				return;
			}
			// Only the FAILED status is counted; any other assertion status leaves the failed
			// count unchanged.
			for( TestAssertion assertion : assertable.getAssertionList() )
			{
				if( assertion.getStatus() == Assertable.AssertionStatus.FAILED )
				{
					failedAssertionCount++ ;
				}
			}

		}

		public void beforeRun( TestCaseRunner testRunner, TestCaseRunContext runContext )
		{
			// clear must run before startTime is set, because clear resets startTime to 0.
			clear();
			startTime = System.currentTimeMillis();
		}

		/**
		 * Empty: the metrics need nothing before a step runs.
		 */
		public void beforeStep( TestCaseRunner testRunner, TestCaseRunContext runContext, TestStep testStep )
		{
		}

		/**
		 * Also empty, for the same reason as the other beforeStep.
		 */
		public void beforeStep( TestCaseRunner testRunner, TestCaseRunContext runContext )
		{
		}

	}

}
