/*
 * Turns one scenario's load-test results into bean properties that a report template reads, with
 * each list exposed as an ExportableJRBeanCollectionDataSource. The constructor does all the work
 * once. It builds the metric table through LoadUIScenarioTestResultsWrapper, wraps each load
 * target and each notable test case or step in its own bean, and has LoadUIScenarioSummaryData
 * build the graphical and dispersion sources. The getters only hand back the stored sources, so
 * nothing is recomputed after construction.
 */
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.reporting.reports.loadui.model.LoadUILoadTargetData;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUINotableTestCaseData;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUIScenarioResultsData;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUITestReportData;
import com.eviware.soapui.reporting.reports.loadui.test.LoadUIScenarioSummaryData;

import java.util.ArrayList;
import java.util.List;

public class LoadUIScenarioResultsWrapper
{
	private int scenariosCount;
	private String scenarioName;
	private ExportableJRBeanCollectionDataSource testResults;
	private ExportableJRBeanCollectionDataSource loadTargets;
	/**
	 * A second data source over the same load-target wrapper list as loadTargets, registered under
	 * its own report name.
	 */
	private ExportableJRBeanCollectionDataSource LoadTargetsContinue;
	private ExportableJRBeanCollectionDataSource topTestCases;
	private ExportableJRBeanCollectionDataSource topTestSteps;
	private ExportableJRBeanCollectionDataSource bottomTestCases;
	private ExportableJRBeanCollectionDataSource bottomTestSteps;
	private ExportableJRBeanCollectionDataSource graphicalData;
	private final ExportableJRBeanCollectionDataSource top5DispersionData;

	public LoadUIScenarioResultsWrapper( int scenariosCount, LoadUITestReportData reportData, LoadUIScenarioResultsData scenarioResults, String metricsReportName )
	{
		this.scenariosCount = scenariosCount;
		this.scenarioName = scenarioResults.getScenarioName();
		// Passing true puts a blank leading row in the metric table. Only the resulting data
		// source is kept, and the temporary wrapper is dropped.
		this.testResults = new LoadUIScenarioTestResultsWrapper( scenarioResults.getScenarioTestResults(), true, metricsReportName).getTestResults();
		List<LoadUILoadTargetWrapper> loadTargetsWrapper = new ArrayList<>();
		for( LoadUILoadTargetData loadTarget : scenarioResults.getLoadTargets() ) 
		{
			loadTargetsWrapper.add( new LoadUILoadTargetWrapper( loadTarget ) );
		}
		// Both load-target sources are built over one shared wrapper list. An empty target list
		// gives two empty sources.
		this.loadTargets = new ExportableJRBeanCollectionDataSource( loadTargetsWrapper, LoadUILoadTargetWrapper.class, "loadTargets", "loadTarget" );
		this.LoadTargetsContinue = new ExportableJRBeanCollectionDataSource( loadTargetsWrapper, LoadUILoadTargetWrapper.class, "LoadTargetsContinue", "loadTarget" );
		// The four notable lists each go through createDataSource under a distinct report name, so
		// the template can tell top and bottom cases and steps apart.
		topTestCases = createDataSource(scenarioResults.getTopTestCases(),"LoadUIScenarioTopTestCases");
		topTestSteps = createDataSource(scenarioResults.getTopTestSteps(),"LoadUIScenarioTopTestSteps");
		bottomTestCases = createDataSource(scenarioResults.getBottomTestCases(),"LoadUIScenarioBottomTestCases");
		bottomTestSteps = createDataSource(scenarioResults.getBottomTestSteps(),"LoadUIScenarioBottomTestSteps");
		
		// Unlike the other sources, these two are built from both the report-wide data and this
		// scenario's results.
		graphicalData = LoadUIScenarioSummaryData.buildScenarioDataSource( "GraphicalData", reportData, scenarioResults );
		top5DispersionData = LoadUIScenarioSummaryData.buildDispersionScenarioDataSource( "Top5Dispersion", reportData, scenarioResults);
	}


	/**
	 * Wraps each notable entry in a LoadUIExecutionNotableWrapper, keeping list order, and returns
	 * them as one source named nameInReport. An empty list gives an empty source.
	 */
	private ExportableJRBeanCollectionDataSource createDataSource(List<LoadUINotableTestCaseData> executionNotables, String nameInReport)
	{
		List<LoadUIExecutionNotableWrapper> executionNotablesWrapper = new ArrayList<>();
		for( LoadUINotableTestCaseData executionNotable : executionNotables )
		{
			executionNotablesWrapper.add(  new LoadUIExecutionNotableWrapper( executionNotable ) );
		}
		return new ExportableJRBeanCollectionDataSource( executionNotablesWrapper, LoadUIExecutionNotableWrapper.class, nameInReport, "executionNotable" );
	}

	/**
	 * This value is the count given by the caller and is not derived from scenarioResults.
	 */
	public int getScenariosCount()
	{
		return scenariosCount;
	}

	public String getScenarioName()
	{
		return scenarioName;
	}

	public ExportableJRBeanCollectionDataSource getTestResults()
	{
		return testResults;
	}

	public ExportableJRBeanCollectionDataSource getLoadTargets()
	{
		return loadTargets;
	}

	public ExportableJRBeanCollectionDataSource getTopTestCases()
	{
		return topTestCases;
	}

	public ExportableJRBeanCollectionDataSource getBottomTestCases()
	{
		return bottomTestCases;
	}

	public ExportableJRBeanCollectionDataSource getGraphicalData()
	{
		return graphicalData;
	}

	public ExportableJRBeanCollectionDataSource getTop5Dispersion()
	{
		return top5DispersionData;
	}

	public ExportableJRBeanCollectionDataSource getLoadTargetsContinue() {
		return LoadTargetsContinue;
	}


	public ExportableJRBeanCollectionDataSource getTopTestSteps() {
		return topTestSteps;
	}


	public ExportableJRBeanCollectionDataSource getBottomTestSteps() {
		return bottomTestSteps;
	}
}
