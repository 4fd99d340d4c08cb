/*
 * Turns the statistics of a LoadUI test into a Jasper data source. buildDataSource wraps each
 * statistic entry in a LoadUITestStatisticWrapper and collects the wrappers in the statistics
 * list. It then hands that list to an exportable bean-collection source under the field name
 * "statistic". The list lives across builds, so release empties it along with the base class state
 * before releasing.
 */
package com.eviware.soapui.reporting.reports.loadui.statistics;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUITestStatisticData;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.support.LoadUITestStatisticWrapper;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

public class LoadUIStatisticsSubReport extends AbstractExportableJasperSubReport<LoadUITestPro>
{
	public static final String ID = "LoadUIStatistics";
	
	/**
	 * Reused across builds rather than recreated, which is why both buildDataSource and release
	 * clear it.
	 */
	private List<LoadUITestStatisticWrapper> statistics = new ArrayList<LoadUITestStatisticWrapper>();

	public LoadUIStatisticsSubReport(LoadUITestPro loadUITest)
	{
		super(loadUITest, ID, false);
	}
	
	@Override
	public JRDataSource buildDataSource(LoadUITestPro loadUITest)
	{
		// Emptied first so that a second build does not append duplicates of the same statistics.
		statistics.clear();

		// Without statistics data the loop is skipped and the data source is still built, over an
		// empty list.
		if(loadUITest.getTestStatisticsReportData() != null)
		{
			List<LoadUITestStatisticData> statisticsData = loadUITest.getTestStatisticsReportData().getStatistics();
			for(LoadUITestStatisticData statisticData:statisticsData)
			{
				statistics.add(new LoadUITestStatisticWrapper(statisticData));
			}
		}

		return new ExportableJRBeanCollectionDataSource<LoadUITestStatisticWrapper>(statistics, LoadUITestStatisticWrapper.class, getNameInReport(), "statistic");
	}
	
	@Override
	public void release()
	{
		super.clear();
		this.statistics.clear();
		super.release();
	}
}
