/*
 * Captures one TestSuite run for the project results report. The constructor copies the reason,
 * start time, status, suite name and duration from the runner once. The getters format those
 * values as strings for Jasper. Two nested data sources are also exposed: one comes from a
 * properties sub-report built for the suite, and the other from the per-TestCase results
 * sub-report that the caller supplies.
 */
package com.eviware.soapui.reporting.reports.project;

import com.eviware.soapui.model.testsuite.TestRunner.Status;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.reporting.reports.common.TestPropertiesSubReportFactory.TestPropertiesSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.support.TestRunnerResultWrapper;
import com.eviware.soapui.reporting.reports.testsuite.TestSuiteTestCaseResultsSubReportFactory.TestSuiteTestCaseResultsSubReport;
import com.eviware.soapui.support.DateUtil;

import java.util.Date;

import net.sf.jasperreports.engine.JRDataSource;

public class TestSuiteRunnerResultWrapper
{
	/**
	 * Supplied by the caller. It feeds the nested TestCase rows and is also read by
	 * LinkedTestCaseWrapper when it matches results by TestCase id.
	 */
	private final TestSuiteTestCaseResultsSubReport testRunnerResultsSubReport;
	private TestPropertiesSubReport testProperties;

	private String reason;
	private long startTime;
	private Status status;
	private String testSuiteName;
	private long timeTaken;

	public TestSuiteRunnerResultWrapper( TestSuiteRunner testSuiteRunner,
			TestSuiteTestCaseResultsSubReport testRunnerResultsSubReport )
	{
		this.testRunnerResultsSubReport = testRunnerResultsSubReport;

		this.reason = testSuiteRunner.getReason();
		this.startTime = testSuiteRunner.getStartTime();
		this.status = testSuiteRunner.getStatus();
		this.testSuiteName = testSuiteRunner.getTestSuite().getName();
		this.timeTaken = testSuiteRunner.getTimeTaken();

		this.testProperties = new TestPropertiesSubReport( testSuiteRunner.getTestSuite() );
	}

	public String getReason()
	{
		return reason;
	}

	public TestSuiteTestCaseResultsSubReport getTestRunnerResultsSubReport()
	{
		return testRunnerResultsSubReport;
	}

	public String getStartTime()
	{
		// The stored start time is treated as epoch milliseconds for new Date(long) and rendered
		// by DateUtil.formatSimple.
		return DateUtil.formatSimple( new Date( startTime ) );
	}

	public String getStatus()
	{
		return status.toString();
	}

	public String getTestSuiteName()
	{
		return testSuiteName;
	}

	public String getTimeTaken()
	{
		// The runner's raw number is returned as a decimal string with no unit formatting, so 1500
		// gives "1500".
		return String.valueOf( timeTaken );
	}

	public JRDataSource getTestProperties()
	{
		return testProperties.getJRDataSource();
	}

	public ExportableJRBeanCollectionDataSource<TestRunnerResultWrapper> getTestRunnerResults()
	{
		// The cast relies on the nested sub-report producing an
		// ExportableJRBeanCollectionDataSource, which is the type that
		// ProjectTestSuiteResultsSubReport rewinds before cloning.
		return ( ExportableJRBeanCollectionDataSource<TestRunnerResultWrapper> )testRunnerResultsSubReport.getJRDataSource();
	}
}
