/*
 * Top-level data for a load test report, filled through setters and read through getters. It holds
 * project and test descriptions, agent and cloud counts, load settings, overall results,
 * per-scenario summaries and results, notable test cases and steps, per-test-case step tables,
 * step and statistic histories, an overview chart and run comparison names. No field is computed
 * or validated. Every setter stores its argument as passed, and unset fields stay null or 0.
 */
package com.eviware.soapui.reporting.reports.loadui.model;

import com.eviware.soapui.reporting.reports.common.ChartData;

import java.util.List;

public class LoadUITestReportData
{
	private String projectName;
	private String loadTestName;
	private String loadTestDescription;
	/**
	 * Scenario and agent counts are ints defaulting to 0, while several counts further down are
	 * Strings; scenariosNumber is not checked against the length of any scenario list.
	 */
	private int scenariosNumber;
	private int localAgentNumber;
	private int cloudAgentNumber;
	private String loadAllocation;
	private String loadType;
	/**
	 * Typed as the base results class, so it can also hold a LoadUIScenarioTestResultsData, which
	 * extends it.
	 */
	private LoadUITestResultsData testResults;
	/**
	 * Scenario summaries and scenariosResults are separate lists; nothing here keeps their order
	 * or length in step with each other.
	 */
	private List<LoadUIScenarioSummaryData> scenariosSummary;
	/**
	 * The four notable lists share one element type and are distinguished only by field;
	 * LoadUIScenarioResultsData keeps the same four lists per scenario.
	 */
	private List<LoadUINotableTestCaseData> topTestCases;
	private List<LoadUINotableTestCaseData> bottomTestCases;
	private List<LoadUINotableTestCaseData> topTestSteps;
	private List<LoadUINotableTestCaseData> bottomTestSteps;
	/**
	 * Each entry pairs a test case name with a TableModel of its step metrics.
	 */
	private List<LoadUITestStepsData> testCasesTestSteps;
	private ChartData overviewChart;
	private List<LoadUIScenarioResultsData> scenariosResults;
	/**
	 * Both history lists hold a name plus TableModel pair, one named by test step and one by
	 * statistic.
	 */
	private List<LoadUITestStepHistoryData> testStepsHistory;
	private List<LoadUIStatisticHistoryData> statisticHistory;
	/**
	 * Null until set; LoadUICompareRunsData.getEmptyInstance can supply a value with empty names
	 * instead.
	 */
	private LoadUICompareRunsData compareRunsData;
	/**
	 * Free text stored alongside loadAllocation; nothing here parses or checks it.
	 */
	private String loadAllocationAdditionalData;
	/**
	 * Duration, assertion number, warm-up time and monitors number are held as text, so callers
	 * format them before setting.
	 */
	private String loadTestDuration;
	private String assertionNumber;
	private String warmUpTime;
	private String monitorsNumber;
	private String projectDescription;
	/**
	 * An int kept apart from cloudAgentNumber; the two are set separately and never compared here.
	 */
	private int cloudInstancesNumber;

	public String getProjectName()
	{
		return projectName;
	}

	public void setProjectName( String projectName )
	{
		this.projectName = projectName;
	}

	public String getLoadTestName()
	{
		return loadTestName;
	}

	public void setLoadTestName( String loadTestName )
	{
		this.loadTestName = loadTestName;
	}

	public String getLoadTestDescription()
	{
		return loadTestDescription;
	}

	public void setLoadTestDescription( String loadTestDescription )
	{
		this.loadTestDescription = loadTestDescription;
	}

	public int getScenariosNumber()
	{
		return scenariosNumber;
	}

	public void setScenariosNumber( int scenariosNumber )
	{
		this.scenariosNumber = scenariosNumber;
	}

	public int getLocalAgentNumber()
	{
		return localAgentNumber;
	}

	public void setLocalAgentNumber( int localAgentNumber )
	{
		this.localAgentNumber = localAgentNumber;
	}

	public int getCloudAgentNumber()
	{
		return cloudAgentNumber;
	}

	public void setCloudAgentNumber( int cloudAgentNumber )
	{
		this.cloudAgentNumber = cloudAgentNumber;
	}

	public String getLoadAllocation()
	{
		return loadAllocation;
	}

	public void setLoadAllocation( String loadAllocation )
	{
		this.loadAllocation = loadAllocation;
	}

	public String getLoadType()
	{
		return loadType;
	}

	public void setLoadType( String loadType )
	{
		this.loadType = loadType;
	}

	public LoadUITestResultsData getTestResults()
	{
		return testResults;
	}

	public void setTestResults( LoadUITestResultsData testResults )
	{
		this.testResults = testResults;
	}

	public List<LoadUIScenarioSummaryData> getScenariosSummary()
	{
		return scenariosSummary;
	}

	public void setScenariosSummary( List<LoadUIScenarioSummaryData> scenariosSummary )
	{
		this.scenariosSummary = scenariosSummary;
	}

	public List<LoadUINotableTestCaseData> getTopTestCases()
	{
		return topTestCases;
	}

	public void setTopTestCases( List<LoadUINotableTestCaseData> topTestCases )
	{
		this.topTestCases = topTestCases;
	}

	public List<LoadUINotableTestCaseData> getBottomTestCases()
	{
		return bottomTestCases;
	}

	public void setBottomTestCases( List<LoadUINotableTestCaseData> bottomTestCases )
	{
		this.bottomTestCases = bottomTestCases;
	}

	public List<LoadUITestStepsData> getTestCasesTestSteps()
	{
		return testCasesTestSteps;
	}

	public void setTestCasesTestSteps( List<LoadUITestStepsData> testCasesTestSteps )
	{
		this.testCasesTestSteps = testCasesTestSteps;
	}

	public ChartData getOverviewChart()
	{
		return overviewChart;
	}

	public void setOverviewChart( ChartData overviewChart )
	{
		this.overviewChart = overviewChart;
	}

	public List<LoadUIScenarioResultsData> getScenariosResults()
	{
		return scenariosResults;
	}

	public void setScenariosResults( List<LoadUIScenarioResultsData> scenariosResults )
	{
		this.scenariosResults = scenariosResults;
	}

	public List<LoadUITestStepHistoryData> getTestStepsHistory()
	{
		return testStepsHistory;
	}

	public void setTestStepsHistory( List<LoadUITestStepHistoryData> testStepsHistory )
	{
		this.testStepsHistory = testStepsHistory;
	}

	public List<LoadUIStatisticHistoryData> getStatisticHistory()
	{
		return statisticHistory;
	}

	public void setStatisticHistory( List<LoadUIStatisticHistoryData> statisticHistory )
	{
		this.statisticHistory = statisticHistory;
	}

	public LoadUICompareRunsData getCompareRunsData()
	{
		return compareRunsData;
	}

	public void setCompareRunsData( LoadUICompareRunsData compareRunsData )
	{
		this.compareRunsData = compareRunsData;
	}

	public String getLoadAllocationAdditionalData()
	{
		return loadAllocationAdditionalData;
	}

	public void setLoadAllocationAdditionalData( String loadAllocationNumbers )
	{
		this.loadAllocationAdditionalData = loadAllocationNumbers;
	}

	public String getLoadTestDuration()
	{
		return loadTestDuration;
	}

	public void setLoadTestDuration( String loadTestDuration )
	{
		this.loadTestDuration = loadTestDuration;
	}

	public String getAssertionNumber()
	{
		return assertionNumber;
	}

	public void setAssertionNumber( String assertionNumber )
	{
		this.assertionNumber = assertionNumber;
	}

	public String getWarmUpTime()
	{
		return warmUpTime;
	}

	public void setWarmUpTime( String warmUpTime )
	{
		this.warmUpTime = warmUpTime;
	}

	public String getMonitorsNumber()
	{
		return monitorsNumber;
	}

	public void setMonitorsNumber( String monitorsNumber )
	{
		this.monitorsNumber = monitorsNumber;
	}

	public String getProjectDescription()
	{
		return projectDescription;
	}

	public void setProjectDescription( String projectDescription )
	{
		this.projectDescription = projectDescription;
	}

	public int getCloudInstancesNumber()
	{
		return cloudInstancesNumber;
	}

	public void setCloudInstancesNumber( int cloudInstancesNumber )
	{
		this.cloudInstancesNumber = cloudInstancesNumber;
	}

	/**
	 * These accessors sit after the others but read and write the topTestSteps and bottomTestSteps
	 * fields declared beside the test case lists.
	 */
	public List<LoadUINotableTestCaseData> getTopTestSteps()
	{
		return topTestSteps;
	}

	public void setTopTestSteps( List<LoadUINotableTestCaseData> topTestSteps )
	{
		this.topTestSteps = topTestSteps;
	}

	public List<LoadUINotableTestCaseData> getBottomTestSteps()
	{
		return bottomTestSteps;
	}

	public void setBottomTestSteps( List<LoadUINotableTestCaseData> bottomTestSteps )
	{
		this.bottomTestSteps = bottomTestSteps;
	}
}
