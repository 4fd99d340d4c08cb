/*
 * Builds a project sub-report that lists per-TestSuite results from the most recent run of a
 * WsdlProject. The factory creates the report only when the report's model item is a WsdlProject
 * and returns null for anything else. The report registers itself as a project run listener. Each
 * run's events drive it: beforeRun wipes earlier results, beforeTestSuite creates a
 * TestCase-results sub-report keyed by the suite, and afterTestSuite looks that sub-report up and
 * wraps it with the suite runner's outcome. The Jasper data source iterates the resulting list,
 * and release detaches the listener.
 */
package com.eviware.soapui.reporting.reports.project;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.testsuite.ProjectRunContext;
import com.eviware.soapui.model.testsuite.ProjectRunListener;
import com.eviware.soapui.model.testsuite.ProjectRunner;
import com.eviware.soapui.model.testsuite.TestRunnable;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.testsuite.TestSuiteTestCaseResultsSubReportFactory.TestSuiteTestCaseResultsSubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;

@SuppressWarnings( "unchecked" )
public class ProjectTestSuiteResultsSubReportFactory extends AbstractSubReportFactory
{
	public final static String ID = "ProjectTestSuiteResults";

	public ProjectTestSuiteResultsSubReportFactory()
	{
		super( "TestSuite Results", "Contains TestSuite Results for last run of a Project", ID, ReportTypeConfig.PROJECT );
	}

	public SubReport buildSubReport( ModelItemReport modelItemReport )
	{
		if( modelItemReport.getModelItem() instanceof WsdlProject )
			return new ProjectTestSuiteResultsSubReport( ( WsdlProject ) modelItemReport.getModelItem() );

		return null;
	}

	public static class ProjectTestSuiteResultsSubReport extends AbstractExportableJasperSubReport<WsdlProject>
			implements ProjectRunListener
	{
		/**
		 * Filled in run order by afterTestSuite, one entry per finished suite, and read by the
		 * data source built in buildDataSource.
		 */
		List<TestSuiteRunnerResultWrapper> results = new ArrayList<TestSuiteRunnerResultWrapper>();

		/**
		 * Keys are the TestSuite objects passed to beforeTestSuite. afterTestSuite looks entries
		 * up with testRunner.getTestRunnable(), so it finds one only when that call returns an
		 * equal key.
		 */
		private Map<TestRunnable, TestSuiteTestCaseResultsSubReport> testRunnerResults = new HashMap<TestRunnable, TestSuiteTestCaseResultsSubReport>();

		public ProjectTestSuiteResultsSubReport( WsdlProject project )
		{
			super( project, ID, false );

			project.addProjectRunListener( this );
		}

		public JRDataSource buildDataSource( WsdlProject modelItem )
		{
			return new ExportableJRBeanCollectionDataSource<TestSuiteRunnerResultWrapper>( results,
					TestSuiteRunnerResultWrapper.class, "testSuiteResults", "testSuite" )
			{
				@Override
				public ExportableJRBeanCollectionDataSource<TestSuiteRunnerResultWrapper> cloneDataSource()
				{
					// Each suite's nested TestCase data source is rewound before cloning, so the
					// cloned report starts every nested list at its first row instead of where an
					// earlier pass stopped.
					for( TestSuiteRunnerResultWrapper result : results )
						result.getTestRunnerResults().rewind();

					return super.cloneDataSource();
				}
			};
		}

		public List<TestSuiteRunnerResultWrapper> getResults()
		{
			return results;
		}

		public Map<TestRunnable, TestSuiteTestCaseResultsSubReport> getTestRunnerResults()
		{
			return testRunnerResults;
		}

		@Override
		public String getReportClassName()
		{
			return ExportableJRBeanCollectionDataSource.class.getName();
		}

		@Override
		public void clear()
		{
			super.clear();

			results.clear();

			// Nested sub-reports are released before the map is emptied, because clearing the map
			// alone would drop them without calling release.
			for( TestSuiteTestCaseResultsSubReport subReport : testRunnerResults.values() )
				subReport.release();

			testRunnerResults.clear();
		}

		@Override
		public void release()
		{
			// clear releases the nested sub-reports first. Removing the listener afterwards means
			// later runs no longer write into this report.
			clear();

			getModelItem().removeProjectRunListener( this );

			super.release();
		}

		public void afterRun( ProjectRunner testScenarioRunner, ProjectRunContext runContext )
		{
		}

		public void afterTestSuite( ProjectRunner testScenarioRunner, ProjectRunContext runContext,
				TestSuiteRunner testRunner )
		{
			// If beforeTestSuite was not called for this suite, the lookup yields null and the
			// wrapper is stored with a null sub-report.
			TestSuiteTestCaseResultsSubReport testRunnerResultsSubReport = testRunnerResults.get( testRunner
					.getTestRunnable() );
			results.add( new TestSuiteRunnerResultWrapper( testRunner, testRunnerResultsSubReport ) );
		}

		public void beforeRun( ProjectRunner testScenarioRunner, ProjectRunContext runContext )
		{
			// Resetting at the start of each run keeps only the suites of the latest run.
			clear();
		}

		public void beforeTestSuite( ProjectRunner testScenarioRunner, ProjectRunContext runContext,
				TestSuite testRunnable )
		{
			testRunnerResults.put( testRunnable, new TestSuiteTestCaseResultsSubReport( testRunnable ) );
		}
	}
}
