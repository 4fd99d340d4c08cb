/*
 * Static helpers that turn one scenario's results into Jasper data sources of chart wrappers.
 * buildScenarioDataSource collects pie charts for target test cases, assertions and test steps
 * plus a request-time bar chart, matching the project summary charts.
 * buildDispersionScenarioDataSource collects one scatter chart that plots the top and bottom test
 * cases by start time and time taken. getFailureRatio is shared with LoadUIProjectSummarySubReport
 * and turns two count strings into a whole percentage.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.reporting.reports.common.PointData;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUINotableTestCaseData;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUIScenarioResultsData;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUITestReportData;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.support.MessageSupport;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class LoadUIScenarioSummaryData
{
	private static MessageSupport messages = MessageSupport.getMessages( LoadUIScenarioSummaryData.class );

	/**
	 * The result is never null: a null scenarioResults yields a data source over an empty list.
	 */
	public static ExportableJRBeanCollectionDataSource buildScenarioDataSource(String nameInReport, LoadUITestReportData reportData, LoadUIScenarioResultsData scenarioResults)
	{
		// The list is typed to the pie wrapper, so the bar wrapper added below has to be a subtype
		// of it for this to compile.
		List<ExtendedPieChartDataWrapper> graphicalSummaryDataWrapper = new ArrayList<ExtendedPieChartDataWrapper>();

		if( scenarioResults != null)
		{
			graphicalSummaryDataWrapper.add( new ExtendedPieChartDataWrapper(reportData, "Information on target test cases", "Test case runs, including loops",
					"Passed test cases", scenarioResults.getScenarioTestResults().getTargetCount(),
					"Failed test cases", null, scenarioResults.getScenarioTestResults().getFailedTargetCount(),
					"Failure ratio", getFailureRatio( scenarioResults.getScenarioTestResults().getTargetCount(), scenarioResults.getScenarioTestResults().getFailedTargetCount() ), "", ""));

			String totalAssertionNumber = scenarioResults.getScenarioTestResults().getAssertionsNumber();
			// The assertion chart is skipped only when the count text is exactly "0".
			if (!totalAssertionNumber.equals("0"))
				graphicalSummaryDataWrapper.add( new ExtendedPieChartDataWrapper(reportData,
						messages.get( "LoadUITestResultsWrapper.Category.AssertionMetrics" ),
						messages.get( "LoadUITestResultsWrapper.Metric.AssertionsTotalNumber" ),
						totalAssertionNumber,
						messages.get( "LoadUITestResultsWrapper.Metric.FailedAssertionsTotalNumber" ),
						scenarioResults.getScenarioTestResults().getFailedAssertionsNumber(),
						messages.get( "LoadUITestResultsWrapper.Metric.AssertionFailureRatio" ),
						getFailureRatio( scenarioResults.getScenarioTestResults().getAssertionsNumber(), scenarioResults.getScenarioTestResults().getFailedAssertionsNumber() ), "", ""));

			graphicalSummaryDataWrapper.add( new ExtendedPieChartDataWrapper(reportData, "Executed test step(s) summary", "Test step runs, including loops",
					"Passed test steps", scenarioResults.getScenarioTestResults().getExecutedTestStepsCount(),
					"Failed test steps", null, scenarioResults.getScenarioTestResults().getFailedTestStepsCount(),
					"Failure ratio", getFailureRatio( scenarioResults.getScenarioTestResults().getExecutedTestStepsCount(), scenarioResults.getScenarioTestResults().getFailedTestStepsCount() ), ""
					, ""));

			graphicalSummaryDataWrapper.add( new ExtendedBarChartDataWrapper(reportData,
					messages.get( "LoadUITestResultsWrapper.Metric.RequestTitle" ),
					messages.get( "LoadUITestResultsWrapper.Metric.RequestTimeMax" ),
					scenarioResults.getScenarioTestResults().getMaxRequestTime(),
					messages.get( "LoadUITestResultsWrapper.Metric.RequestTimeMin" ), scenarioResults.getScenarioTestResults().getMinRequestTime(),
					messages.get( "LoadUITestResultsWrapper.Metric.RequestTimeAvg" ), scenarioResults.getScenarioTestResults().getAvgRequestTime(),
					messages.get( "LoadUITestResultsWrapper.Metric.ms" ),
					messages.get( "LoadUITestResultsWrapper.Metric.hint" )) );

		}

		// The bean class is the pie wrapper even though the list also holds a bar wrapper.
		return new ExportableJRBeanCollectionDataSource<ExtendedPieChartDataWrapper>( graphicalSummaryDataWrapper, ExtendedPieChartDataWrapper.class,
				nameInReport, nameInReport );
	}

	/**
	 * Parses both counts as doubles and divides failed by total. The result is turned into a
	 * percentage, capped at 100, truncated toward zero by intValue and followed by "%". For 7
	 * total and 2 failed: 2/7 = 0.2857, times 100 is 28.57, giving "28%". For 5 total and 8
	 * failed, 160 is capped, giving "100%". A non-numeric count throws NumberFormatException.
	 */
	public static String getFailureRatio(String metricsNumber, String failedMetricsNumber)
	{
		double number = Double.valueOf(metricsNumber);
        double failureRatio = 0;
		// A zero total leaves the ratio at 0, giving "0%", and the failed count is then never
		// parsed.
		if (number != 0)
		{
			 failureRatio =Double.valueOf(failedMetricsNumber) / number;
		}
        return String.valueOf( Double.valueOf(Math.min(100, failureRatio*100)).intValue() ) + "%";
	}

    public static ExportableJRBeanCollectionDataSource buildDispersionScenarioDataSource(String nameInReport, LoadUITestReportData reportData, LoadUIScenarioResultsData scenarioResults)
    {
        // Null handling is the same as in buildScenarioDataSource: a null scenarioResults gives a
        // data source over an empty list.
        List<ExtendedChartDataWrapper> graphicalSummaryDataWrapper = new LinkedList<ExtendedChartDataWrapper>();

        if( scenarioResults != null)
        {
            graphicalSummaryDataWrapper.add( new ExtendedScatterChartWrapper(reportData, messages.get( "LoadUITestResultsWrapper.Metric.RequestDispersion" ),
                    messages.get( "LoadUITestResultsWrapper.Metric.Time" ),
                    messages.get( "LoadUITestResultsWrapper.Metric.Duration" ),
                    messages.get( "LoadUITestResultsWrapper.Metric.Top5" ), testCaseDataToPointData(scenarioResults.getTopTestCases()),
                    messages.get( "LoadUITestResultsWrapper.Metric.Bottom5" ), testCaseDataToPointData(scenarioResults.getBottomTestCases()),
                    messages.get( "LoadUITestResultsWrapper.Metric.DispersionHint" )));

        }

        return new ExportableJRBeanCollectionDataSource<>( graphicalSummaryDataWrapper, ExtendedScatterChartWrapper.class,
                nameInReport, nameInReport );
    }

    /**
     * Maps each test case to a point, with its start time as x and its time taken, parsed as a
     * double, as y. Points keep the input order, an empty list gives no points, and a non-numeric
     * time taken throws NumberFormatException.
     */
    private static List<PointData> testCaseDataToPointData( List<LoadUINotableTestCaseData> testCases)
    {
        List<PointData> result = new ArrayList<PointData>();
        for (LoadUINotableTestCaseData testCaseData : testCases)
        {
            result.add(new PointData(testCaseData.getStartTime(), Double.parseDouble(testCaseData.getTimeTaken())));
        }
        return result;
    }
}
