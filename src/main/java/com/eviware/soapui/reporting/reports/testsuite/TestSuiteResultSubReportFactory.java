/*
 * Gathers result metrics for the most recent run of a WSDL test suite and exposes them as report
 * metrics. The sub-report subscribes to suite runs when built. beforeRun resets the counters and
 * stamps the start, and beforeTestCase subscribes to each test case so afterStep can count steps
 * and assertions. afterTestCase unsubscribes and tallies the case, and afterRun stamps the end.
 * The metric providers read the shared fields only when the report asks, so they show whatever the
 * last run left.
 */
package com.eviware.soapui.reporting.reports.testsuite;

import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunListener;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestSuiteRunContext;
import com.eviware.soapui.model.testsuite.TestSuiteRunListener;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.model.util.ModelItemIconFactory;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.common.AbstractMetricProvider;
import com.eviware.soapui.reporting.reports.common.MetricsSubReportFactory;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import java.util.Date;

public class TestSuiteResultSubReportFactory extends AbstractSubReportFactory
{
	public static final String ID = "TestSuiteMetrics";
	
	public TestSuiteResultSubReportFactory()
	{
		super( "TestSuite Result Metrics", "Contains Metrics for the last run of the TestSuite", ID );
	}

	/**
	 * Only WsdlTestSuite items get a sub-report; any other model item yields null.
	 */
	public SubReport buildSubReport( ModelItemReport modelItem )
	{
		if( modelItem.getModelItem() instanceof WsdlTestSuite )
		{
			return new TestSuiteResultMetricsSubReport( (WsdlTestSuite)modelItem.getModelItem() );
		}
		
		return null;
	}

	public static class TestSuiteResultMetricsSubReport extends MetricsSubReportFactory.MetricsSubReport<WsdlTestSuite> implements TestSuiteRunListener, TestRunListener
	{
  	/**
  	 * Wall-clock milliseconds from System.currentTimeMillis; both stay 0 until a run starts, so
  	 * Start Time and End Time then show the epoch date.
  	 */
  	long startTime;
		long endTime;
		long testCaseCount;
		long testStepCount;
		long assertionCount;
		long failedAssertionCount;
		int failedTestStepCount;
		int failedTestCaseCount;

		public TestSuiteResultMetricsSubReport( WsdlTestSuite testSuite )
		{
			super( testSuite, ID );
			
			// Registered for the life of the sub-report; release removes it, and until that call
			// the suite keeps feeding run events to this instance.
			testSuite.addTestSuiteRunListener( this );

			addMetric( "Result Metrics", new AbstractMetricProvider( "Start Time", "/delay_step.svg" )
			{
				public String getMetricValue()
				{
					return new Date(startTime).toString();
				}
			} );

			addMetric( "Result Metrics", new AbstractMetricProvider( "End Time", "/delay_step.svg" )
			{
				public String getMetricValue()
				{
					return new Date(endTime).toString();
				}
			} );
			
			addMetric( "Result Metrics", new AbstractMetricProvider( "Time Taken", "/delay_step.svg" )
			{
				public String getMetricValue()
				{
					// Computed at report time, e.g. start 1000 and end 1750 gives "750 ms"; read
					// mid-run, after beforeRun has reset endTime to 0, the difference is negative.
					return String.valueOf( endTime-startTime ) + " ms";
				}
			} );
			
			addMetric( "Result Metrics", new AbstractMetricProvider( "TestCase Count", ModelItemIconFactory.getIconPath( TestCase.class ) )
			{
				public String getMetricValue()
				{
					return String.valueOf( testCaseCount );
				}
			} );

			addMetric( "Result Metrics", new AbstractMetricProvider( "Failed TestCase Count", ModelItemIconFactory.getIconPath( TestCase.class ) )
			{
				public String getMetricValue()
				{
					return String.valueOf( failedTestCaseCount );
				}
			} );
			
			addMetric( "Result Metrics", new AbstractMetricProvider( "TestStep Count", ModelItemIconFactory.getIconPath( TestStep.class ) )
			{
				public String getMetricValue()
				{
					return String.valueOf( testStepCount );
				}
			} );

			addMetric( "Result Metrics", new AbstractMetricProvider( "Failed TestStep Count", ModelItemIconFactory.getIconPath( TestStep.class ) )
			{
				public String getMetricValue()
				{
					return String.valueOf( failedTestStepCount );
				}
			} );

			addMetric( "Result Metrics", new AbstractMetricProvider( "Assertion Count", ModelItemIconFactory.getIconPath( TestAssertion.class ) )
			{
				public String getMetricValue()
				{
					return String.valueOf( assertionCount );
				}
			} );

			addMetric( "Result Metrics", new AbstractMetricProvider( "Failed Assertion Count", ModelItemIconFactory.getIconPath( TestAssertion.class ) )
			{
				public String getMetricValue()
				{
					return String.valueOf( failedAssertionCount );
				}
			} );
		}
		
		/**
		 * Resets every counter so a new run starts from zero; beforeRun calls it, so totals never
		 * span runs.
		 */
		public void clear()
		{ 
			super.clear(); 
			
  		startTime = 0;
  		endTime = 0; 
  		testStepCount = 0;
  		testCaseCount = 0;
  		failedAssertionCount = 0;
  		assertionCount = 0;
  		failedTestStepCount = 0;
  		failedTestCaseCount = 0;
		}		

		public void release()
		{
			getModelItem().removeTestSuiteRunListener( this );
			super.release();
		}

		public void afterRun( TestSuiteRunner testRunner, TestSuiteRunContext runContext )
		{
			endTime = System.currentTimeMillis();
		}

		public void afterTestCase( TestSuiteRunner testRunner, TestSuiteRunContext runContext,
				TestCaseRunner testCaseRunner )
		{
			// Removing the listener added in beforeTestCase keeps registrations from stacking up
			// across runs, which would count each step of a later run more than once.
			testCaseRunner.getTestCase().removeTestRunListener( this );
			testCaseCount++;
			if( testCaseRunner.getStatus() == TestRunner.Status.FAILED )
				failedTestCaseCount++;
		}

		public void beforeRun( TestSuiteRunner testRunner, TestSuiteRunContext runContext )
		{
  		clear();
  		
  		startTime = System.currentTimeMillis();
		}

		public void beforeTestCase( TestSuiteRunner testRunner, TestSuiteRunContext runContext, TestCase testCase )
		{
			testCase.addTestRunListener( this );
		}

		/**
		 * Empty because TestRunListener requires it; per-case totals are taken in afterTestCase
		 * instead.
		 */
		public void afterRun( TestCaseRunner testRunner, TestCaseRunContext runContext )
		{
		}

		public void afterStep( TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult result )
		{
			testStepCount++;
			// A step repeated within a case is counted once per execution, since every afterStep
			// call adds one.
			if( result.getStatus() == TestStepResult.TestStepStatus.FAILED )
				failedTestStepCount++;
			
			if( result.getTestStep() instanceof Assertable )
			{
				Assertable assertable = (Assertable)result.getTestStep();
				// Adds all assertions on the step and counts failures by each assertion's status
				// when the step finishes; a step with 3 assertions, 1 of them failed, adds 3 and
				// 1.
				assertionCount += assertable.getAssertionCount();
				for( TestAssertion assertion : assertable.getAssertionList() )
				{
					if( assertion.getStatus() == Assertable.AssertionStatus.FAILED )
						failedAssertionCount ++;
				}
			}
		}

		public void beforeRun( TestCaseRunner testRunner, TestCaseRunContext runContext )
		{
		}

		public void beforeStep( TestCaseRunner testRunner, TestCaseRunContext runContext )
		{
		}

		/**
		 * Neither beforeStep variant does anything; all step counting happens in afterStep once
		 * the result exists.
		 */
		public void beforeStep( TestCaseRunner testRunner, TestCaseRunContext runContext, TestStep testStep )
		{
			
		}
	}
}
