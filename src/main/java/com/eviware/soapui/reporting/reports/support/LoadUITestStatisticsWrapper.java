/*
 * Exposes a test run's name together with a data source whose only bean is this wrapper, so a
 * report can iterate a one-element list to reach the same object.
 */
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.reporting.reports.loadui.model.LoadUITestStatisticsData;

import java.util.Collections;

public class LoadUITestStatisticsWrapper
{
	private String runName;
	private ExportableJRBeanCollectionDataSource dataSource;

	public LoadUITestStatisticsWrapper( LoadUITestStatisticsData statisticsData )
	{
		this.runName = statisticsData.getRunName();

		// The singleton list refers to this object while its constructor is still running; runName
		// is already set by this point.
		this.dataSource = new ExportableJRBeanCollectionDataSource( Collections.singletonList( this ), LoadUITestStatisticsWrapper.class,
				"testStatisticsList", "testStatistics" );
	}

	public String getRunName()
	{
		return runName;
	}

	public ExportableJRBeanCollectionDataSource getDataSource()
	{
		return dataSource;
	}
}
