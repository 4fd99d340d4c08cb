/*
 * Builds the category/name/value metric rows for a load test's results and exposes them as one
 * report data source. The constructor sets testResultsData, optionally adds a blank row, calls the
 * overridable addMetrics, and then wraps reportMetrics. Subclasses add their rows by overriding
 * addMetrics and calling the protected addMetric overloads. Because that happens inside this
 * constructor, an override must not depend on its own class's fields.
 */
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.reporting.reports.common.ReportMetric;
import com.eviware.soapui.reporting.reports.common.StaticIconMetricProvider;
import com.eviware.soapui.reporting.reports.common.StaticMetricProvider;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUITestResultsData;
import com.eviware.soapui.support.MessageSupport;

import java.util.ArrayList;
import java.util.List;

public class LoadUITestResultsWrapper
{
	protected static final String EMPTY_ICON = "";
	/**
	 * Icon shown beside a passed execution status.
	 */
	protected static final String PASSED_ICON = "test_case.png";

	private static final MessageSupport messages = MessageSupport.getMessages( LoadUITestResultsWrapper.class );
	
	private static final String TEST_RESULTS_CATEGORY_NAME = messages.get( "LoadUITestResultsWrapper.Category.TestResults" );

	/**
	 * Metric rows in insertion order, which is also the order they appear in the report.
	 */
	private final List<ReportMetric> reportMetrics = new ArrayList<>();
	private final LoadUITestResultsData testResultsData;
	private ExportableJRBeanCollectionDataSource testResults;

	public LoadUITestResultsWrapper( LoadUITestResultsData testResultsData, boolean addExtraRow, String nameInReport )
	{
		this.testResultsData = testResultsData;
		// The blank row has an empty category, name, value and icon.
		if( addExtraRow )
		{
			addMetric( "", "", "", "" );
		}
		// testResultsData is already assigned at this point, so overrides can read it through
		// getTestResultsData.
		addMetrics( true );
		this.testResults = new ExportableJRBeanCollectionDataSource( reportMetrics, ReportMetric.class, nameInReport, "metric" );
	}

	public LoadUITestResultsData getTestResultsData()
	{
		return testResultsData;
	}

	/**
	 * Parses both counts as doubles and returns the failed share as a whole percent, truncated
	 * toward zero. For example, 3 failed of 8 gives 0.375, then 37.5, then "37%". A zero total
	 * gives "0%" instead of dividing by zero. Text that is not a number makes Double.valueOf throw
	 * NumberFormatException.
	 */
	private String getFailureRatio( String metricsNumber, String failedMetricsNumber )
	{
		double number = Double.valueOf( metricsNumber );
		double failureRatio = 0;
		if( number != 0 )
		{
			failureRatio = Double.valueOf( failedMetricsNumber ) / number;
		}

		return String.valueOf( Double.valueOf( failureRatio * 100 ).intValue() ) + "%";
	}

	/**
	 * Target failure percentage, worked out from the target count and the failed target count.
	 */
	private String getTargetFailureRatio( LoadUITestResultsData testResultsData )
	{
		return getFailureRatio( testResultsData.getTargetCount(), testResultsData.getFailedTargetCount() );
	}

	/**
	 * Assertion failure percentage, worked out from the assertion count and the failed assertion
	 * count.
	 */
	private String getAssertionFailureRatio( LoadUITestResultsData testResultsData )
	{
		return getFailureRatio( testResultsData.getAssertionsNumber(), testResultsData.getFailedAssertionsNumber() );
	}

	/**
	 * Adds a row with an empty icon.
	 */
	protected void addMetric( String category, String name, String value )
	{
		addMetric( category, name, value, "" );
	}

	protected void addMetric( String category, String name, String value, String icon )
	{
		reportMetrics.add( new ReportMetric( category, new StaticMetricProvider( name, value, icon ) ) );
	}

	/**
	 * Uses StaticIconMetricProvider, which carries valueIcon for the value in addition to the name
	 * icon.
	 */
	protected void addMetric( String category, String name, String value, String icon, String valueIcon )
	{
		reportMetrics.add( new ReportMetric( category, new StaticIconMetricProvider( name, value, icon, valueIcon ) ) );
	}

	/**
	 * With false, no rows are added. With true, five rows are added in order: execution status,
	 * duration, start time, end time and the maximum running VUs. The status row shows the passed
	 * text with PASSED_ICON, or the failed text with the delete icon.
	 */
	protected void addMetrics( boolean showProjectLevelData )
	{
		boolean executionStatus = testResultsData.getExecutionStatus();
		if( showProjectLevelData )
		{
			if(executionStatus) 
			{
				addMetric( TEST_RESULTS_CATEGORY_NAME, messages.get("LoadUITestResultsWrapper.Metric.ExecutionStatus"), messages.get("LoadUITestResultsWrapper.Test.ExecutionPassed"), PASSED_ICON);
			} 
			else 
			{
				addMetric( TEST_RESULTS_CATEGORY_NAME, messages.get("LoadUITestResultsWrapper.Metric.ExecutionStatus"), messages.get("LoadUITestResultsWrapper.Test.ExecutionFailed"), "/delete.svg");
			}
			
			addMetric( TEST_RESULTS_CATEGORY_NAME, messages.get("LoadUITestResultsWrapper.Metric.DurationNoMS"), testResultsData.getDuration(), "" );
			addMetric( TEST_RESULTS_CATEGORY_NAME, messages.get("LoadUITestResultsWrapper.Metric.StartTime"), testResultsData.getStartTime(), "" );
			addMetric( TEST_RESULTS_CATEGORY_NAME, messages.get("LoadUITestResultsWrapper.Metric.EndTime"), testResultsData.getEndTime(), "" );
			addMetric( TEST_RESULTS_CATEGORY_NAME, messages.get("LoadUITestResultsWrapper.Metric.MaxRunningVUsDuringTest"), testResultsData.getMaxRunningVUs(), "" );
		}

	}

	public ExportableJRBeanCollectionDataSource getTestResults()
	{
		return testResults;
	}
}
