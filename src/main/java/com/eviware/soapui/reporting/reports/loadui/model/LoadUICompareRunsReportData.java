/*
 * Wraps one LoadUICompareRunsData reference; the setter keeps the given object itself, so later
 * changes to it show through the getter.
 */
package com.eviware.soapui.reporting.reports.loadui.model;

public class LoadUICompareRunsReportData
{
	LoadUICompareRunsData compareRuns;

	public LoadUICompareRunsData getCompareRuns()
	{
		return compareRuns;
	}

	public void setCompareRuns( LoadUICompareRunsData compareRuns )
	{
		this.compareRuns = compareRuns;
	}
}
