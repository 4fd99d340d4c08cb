/*
 * Builds the statistic history sub-report. Each statistic history entry in the test's report data
 * is wrapped, together with its statistic name, in a LoadUIStatisticHistoryWrapper bean, and the
 * beans are exposed as a Jasper data source. The bean list is an instance field that is cleared at
 * the start of every build and again in release, so a rebuild replaces the beans rather than
 * appending to them.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUIStatisticHistoryData;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.support.LoadUIStatisticHistoryWrapper;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

public class LoadUIStatisticHistorySubReport extends AbstractExportableJasperSubReport<LoadUITestPro>
{
	public static final String ID = "LoadUIStatisticHistory";
	private List<LoadUIStatisticHistoryWrapper> statistics = new ArrayList<LoadUIStatisticHistoryWrapper>();

	public LoadUIStatisticHistorySubReport( LoadUITestPro loadUITest )
	{
		super( loadUITest, ID, false );
	}

	@Override
	public JRDataSource buildDataSource( LoadUITestPro loadUITest )
	{
		statistics.clear();
		if (loadUITest.getTestReportData() != null)
		{
			List<LoadUIStatisticHistoryData> statisticHistory = loadUITest.getTestReportData().getStatisticHistory();
			for (LoadUIStatisticHistoryData statisticData : statisticHistory)
			{
				String name = statisticData.getStatisticName();
				statistics.add(new LoadUIStatisticHistoryWrapper (statisticData, name));
			}
		}

		// Without report data the source wraps an empty list; otherwise entries keep the order
		// that getStatisticHistory returns.
		return new ExportableJRBeanCollectionDataSource<LoadUIStatisticHistoryWrapper>( statistics, LoadUIStatisticHistoryWrapper.class, getNameInReport(),  "item");
	}

	@Override
	public void release()
	{
		super.clear();
		statistics.clear();
		super.release();
	}
}
