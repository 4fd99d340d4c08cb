/*
 * Takes a snapshot of one test case run for a report. Reason, status, test case name and id, time
 * taken and start time are read from the runner at construction, and a properties sub-report is
 * created for the test case. Three sub-reports passed in by the caller supply step results, failed
 * steps and step parameters; their data sources are fetched on each getter call and cast to typed
 * bean collection data sources. Getters turn the numeric and status fields into strings for the
 * report template.
 */
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.reporting.reports.common.TestPropertiesSubReportFactory;
import com.eviware.soapui.reporting.reports.testcase.FailedTestStepResultWrapper;
import com.eviware.soapui.reporting.reports.testcase.FailedTestStepsSubReportFactory;
import com.eviware.soapui.reporting.reports.testcase.TestStepResultsSubReport;
import com.eviware.soapui.support.DateUtil;
import com.welvitro.ready.reporting.reports.testcase.TestStepParametersSubReport;
import com.welvitro.ready.reporting.reports.testcase.TestStepParametersWrapper;

import java.util.Date;

import net.sf.jasperreports.engine.JRDataSource;

public class TestRunnerResultWrapper
{
	private final TestStepResultsSubReport testStepResultsSubReport;
	private final TestStepParametersSubReport testStepParametersSubReport;
	private TestPropertiesSubReportFactory.TestPropertiesSubReport testProperties;
	private final FailedTestStepsSubReportFactory.FailedTestStepsSubReport failedTestSteps;

	private String reason;
	private long startTime;
	private TestRunner.Status status;
	private String testCaseName;
	private long timeTaken;
	private String testCaseId;

	public TestRunnerResultWrapper( TestCaseRunner testCaseRunner, TestStepResultsSubReport testStepResultsSubReport,
			FailedTestStepsSubReportFactory.FailedTestStepsSubReport failedTestSteps,
			TestStepParametersSubReport testStepParametersSubReport )
	{
		// The run values are read once here, and the getters return these stored values instead of
		// asking the runner again.
		reason = testCaseRunner.getReason();
		status = testCaseRunner.getStatus();
		testCaseName = testCaseRunner.getTestCase().getName();
		timeTaken = testCaseRunner.getTimeTaken();
		startTime = testCaseRunner.getStartTime();

		this.testStepResultsSubReport = testStepResultsSubReport;
		this.testStepParametersSubReport = testStepParametersSubReport;
		this.failedTestSteps = failedTestSteps;

		this.testCaseId = testCaseRunner.getTestCase().getId();
		testProperties = new TestPropertiesSubReportFactory.TestPropertiesSubReport( testCaseRunner.getTestCase() );
	}

	public String getReason()
	{
		return reason;
	}

	public String getStartTime()
	{
		// startTime is treated as milliseconds since the epoch, as java.util.Date expects, and it
		// is formatted on every call.
		return DateUtil.formatSimple( new Date( startTime ) );
	}

	public String getStatus()
	{
		// Requires a non-null status; the enum's toString gives the text shown in the report.
		return status.toString();
	}

	public String getTestCaseName()
	{
		return testCaseName;
	}

	public String getTimeTaken()
	{
		return String.valueOf( timeTaken );
	}

	public JRDataSource getTestProperties()
	{
		return testProperties.getJRDataSource();
	}

	public ExportableJRBeanCollectionDataSource<TestStepResultWrapper> getTestStepResults()
	{
		// The cast holds only if the sub-report's data source really is an
		// ExportableJRBeanCollectionDataSource; otherwise a ClassCastException is thrown here.
		return ( ExportableJRBeanCollectionDataSource<TestStepResultWrapper> )testStepResultsSubReport
				.getJRDataSource();
	}

	public ExportableJRBeanCollectionDataSource<FailedTestStepResultWrapper> getFailedTestSteps()
	{
		return ( ExportableJRBeanCollectionDataSource<FailedTestStepResultWrapper> )failedTestSteps.getJRDataSource();
	}

	public ExportableJRBeanCollectionDataSource<TestStepParametersWrapper> getTestStepParameters()
	{
		return ( ExportableJRBeanCollectionDataSource<TestStepParametersWrapper> )testStepParametersSubReport
				.getJRDataSource();
	}

	public String getTestCaseId()
	{
		return testCaseId;
	}
}
