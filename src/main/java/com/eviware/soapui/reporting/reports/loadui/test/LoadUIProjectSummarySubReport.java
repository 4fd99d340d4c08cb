/*
 * Adds project-level summary charts to the inherited chart list when test results exist: a pie
 * chart of target test case runs, a pie chart of assertions when any were counted, a pie chart of
 * test step runs and a bar chart of request times. Each failure ratio comes from
 * LoadUIScenarioSummaryData.getFailureRatio, the helper the per-scenario charts also use, so
 * project and scenario charts compute ratios the same way.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUITestResultsData;
import com.eviware.soapui.support.MessageSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoadUIProjectSummarySubReport extends LoadUIGeneralSummarySubReport
{
	private static final MessageSupport messages = MessageSupport.getMessages( LoadUIProjectSummarySubReport.class );
	private static final Logger log = LoggerFactory.getLogger( LoadUIProjectSummarySubReport.class );

	/**
	 * Used both as the sub-report identifier passed to the superclass and as the name this
	 * sub-report gives in the report.
	 */
	public static final String ID = "LoadUIProjectGraphicalSummary";

	public LoadUIProjectSummarySubReport( LoadUITestPro loadUITest )
	{
		super( loadUITest, ID );
	}

	@Override
	public String getNameInReport()
	{
		return ID;
	}

	@Override
	public void addChart()
	{
		LoadUITestResultsData testResultsData = loadUITest.getTestReportData().getTestResults();
		// Without test results nothing is added, so the chart list stays as it was.
		if( testResultsData != null)
		{
			try
			{
				// With 10 target runs and 3 failed, the ratio shown is "30%".
				graphicalSummaryDataWrapper.add( new ExtendedPieChartDataWrapper(loadUITest.getTestReportData(), "Information on target test cases", "Test case runs, including loops",
						"Passed test cases", testResultsData.getTargetCount(),
						"Failed test cases", null, testResultsData.getFailedTargetCount(),
						"Failure ratio", LoadUIScenarioSummaryData.getFailureRatio( testResultsData.getTargetCount(), testResultsData.getFailedTargetCount() ), "", ""));

				// The count is compared as text, so the assertion chart is skipped only when the
				// count string is exactly "0".
				if (!testResultsData.getAssertionsNumber().equals("0"))
					graphicalSummaryDataWrapper.add( new ExtendedPieChartDataWrapper(loadUITest.getTestReportData(),
							messages.get( "LoadUITestResultsWrapper.Category.AssertionMetrics" ),
							messages.get( "LoadUITestResultsWrapper.Metric.AssertionsTotalNumber" ),
							testResultsData.getAssertionsNumber(),
							messages.get( "LoadUITestResultsWrapper.Metric.FailedAssertionsTotalNumber" ), testResultsData.getFailedAssertionsNumber(),
							messages.get( "LoadUITestResultsWrapper.Metric.AssertionFailureRatio" ), LoadUIScenarioSummaryData.getFailureRatio( testResultsData.getAssertionsNumber(), testResultsData.getFailedAssertionsNumber() ), "", ""));

				graphicalSummaryDataWrapper.add( new ExtendedPieChartDataWrapper(loadUITest.getTestReportData(), "Executed test step(s) summary", "Test step runs, including loops",
						"Passed test steps", testResultsData.getExecutedTestStepsCount(),
						"Failed test steps", null, testResultsData.getFailedTestStepsCount(),
						"Failure ratio", LoadUIScenarioSummaryData.getFailureRatio( testResultsData.getExecutedTestStepsCount(), testResultsData.getFailedTestStepsCount() ), "", ""));

				graphicalSummaryDataWrapper.add( new ExtendedBarChartDataWrapper(loadUITest.getTestReportData(),
						messages.get( "LoadUITestResultsWrapper.Metric.RequestTitle" ),
						messages.get( "LoadUITestResultsWrapper.Metric.RequestTimeMax" ),
						testResultsData.getMaxRequestTime(),
						messages.get( "LoadUITestResultsWrapper.Metric.RequestTimeMin" ), testResultsData.getMinRequestTime(),
						messages.get( "LoadUITestResultsWrapper.Metric.RequestTimeAvg" ), testResultsData.getAvgRequestTime(),
						messages.get( "LoadUITestResultsWrapper.Metric.ms" ),
						messages.get( "LoadUITestResultsWrapper.Metric.hint" )) );

			}
			catch( Exception e )
			{
				// Any exception, such as a NumberFormatException from parsing a count inside
				// getFailureRatio, is only logged, and the charts added before the failing one
				// stay in the list.
				log.error( messages.get( "LoadUITestResultsWrapper.Error.UnableToGenerate" ), e );
			}
		}
	}
}
