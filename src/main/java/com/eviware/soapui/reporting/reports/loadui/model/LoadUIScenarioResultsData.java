/*
 * Groups the results of one scenario: its name, a scenarios count, a LoadUIScenarioTestResultsData
 * summary, per-target LoadUILoadTargetData entries, and four LoadUINotableTestCaseData lists for
 * top and bottom test cases and test steps. Every field is null or 0 until set. Each list setter
 * keeps the caller's list, so the getter returns that same list and later changes to it appear
 * here.
 */
package com.eviware.soapui.reporting.reports.loadui.model;

import java.util.List;

public class LoadUIScenarioResultsData
{
	/**
	 * Stored as given; nothing ties it to the size of any list in this object.
	 */
	private int scenariosCount;
	private String scenarioName;
	private LoadUIScenarioTestResultsData scenarioTestResults;
	private List<LoadUILoadTargetData> loadTargets;
	/**
	 * All four notable lists share one element type, so cases and steps, top and bottom, are told
	 * apart only by which setter received them.
	 */
	private List<LoadUINotableTestCaseData> topTestCases;
	private List<LoadUINotableTestCaseData> bottomTestCases;
	private List<LoadUINotableTestCaseData> topTestSteps;
	private List<LoadUINotableTestCaseData> bottomTestSteps;

	public int getScenariosCount()
	{
		return scenariosCount;
	}

	public void setScenariosCount( int scenariosCount )
	{
		this.scenariosCount = scenariosCount;
	}

	public String getScenarioName()
	{
		return scenarioName;
	}

	public void setScenarioName( String scenarioName )
	{
		this.scenarioName = scenarioName;
	}

	public LoadUIScenarioTestResultsData getScenarioTestResults()
	{
		return scenarioTestResults;
	}

	public void setScenarioTestResults( LoadUIScenarioTestResultsData scenarioTestResults )
	{
		this.scenarioTestResults = scenarioTestResults;
	}

	public List<LoadUILoadTargetData> getLoadTargets()
	{
		return loadTargets;
	}

	public void setLoadTargets( List<LoadUILoadTargetData> loadTargets )
	{
		this.loadTargets = loadTargets;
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
