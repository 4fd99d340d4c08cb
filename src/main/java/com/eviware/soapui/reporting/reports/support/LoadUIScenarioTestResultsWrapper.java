/*
 * Extends the common load-test metric table with an overview section for a scenario: its load
 * profile, target count and VUs count. The base constructor calls addMetrics, so this override
 * runs during construction and adds its three rows after any blank leading row. It then delegates
 * to the base with false, which makes the base add none of its project-level rows.
 */
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.reporting.reports.loadui.model.LoadUIScenarioTestResultsData;
import com.eviware.soapui.support.MessageSupport;

public class LoadUIScenarioTestResultsWrapper extends LoadUITestResultsWrapper
{
	
	private static final MessageSupport messages = MessageSupport.getMessages( LoadUIScenarioTestResultsWrapper.class );
	
	/**
	 * Resolved once from the message bundle when the class loads, and shared by all three overview
	 * rows.
	 */
	private static final String OVERVIEW_CATEGORY_NAME = messages.get( "LoadUIScenarioTestResultsWrapper.Category.Overview" );

	public LoadUIScenarioTestResultsWrapper( LoadUIScenarioTestResultsData scenarioTestResultsData, boolean addExtraRow, String nameInReport )
	{
		super( scenarioTestResultsData, addExtraRow, nameInReport );
	}

	/**
	 * Runs from inside the superclass constructor, before this class's constructor body. It reads
	 * data only through getTestResultsData, which the base assigns before calling addMetrics. The
	 * argument is ignored and false is passed up, so the base's status, duration, start, end and
	 * max VUs rows are left out for scenarios.
	 */
	@Override
	protected void addMetrics( boolean showProjectLevelData )
	{
		LoadUIScenarioTestResultsData scenarioTestResultsData = ( LoadUIScenarioTestResultsData )getTestResultsData();
		// Uses the five-argument form so the profile value carries its own icon path, with an
		// empty name icon.
		addMetric( OVERVIEW_CATEGORY_NAME, messages.get( "LoadUIScenarioTestResultsWrapper.Metric.LoadProfile" ), scenarioTestResultsData.getProfile(), "", scenarioTestResultsData.getProfileIconPath() );
		addMetric( OVERVIEW_CATEGORY_NAME, messages.get( "LoadUIScenarioTestResultsWrapper.Metric.TargetsNumber" ), scenarioTestResultsData.getTargetsNumber() );
		addMetric( OVERVIEW_CATEGORY_NAME, messages.get( "LoadUIScenarioTestResultsWrapper.Metric.VUs" ), scenarioTestResultsData.getVUsNumber() );
		super.addMetrics( false );
	}
}
