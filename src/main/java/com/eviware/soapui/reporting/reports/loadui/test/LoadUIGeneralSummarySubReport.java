/*
 * Base for summary subreports that show pie or bar charts of a LoadUI test. buildDataSource
 * empties the chart list, lets the subclass fill it through addChart, then exposes it as a bean
 * source with the field name "data". release empties the list as well.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

public abstract class LoadUIGeneralSummarySubReport extends AbstractExportableJasperSubReport
{
	protected LoadUITestPro loadUITest;
	/**
	 * Typed to the pie wrapper, which also admits the bar wrapper subclass; subclasses add their
	 * charts here in addChart.
	 */
	protected List<ExtendedPieChartDataWrapper> graphicalSummaryDataWrapper = new ArrayList<ExtendedPieChartDataWrapper>();

	protected LoadUIGeneralSummarySubReport(LoadUITestPro loadUITest, String nameInReport )
	{
		super( loadUITest, nameInReport, false );
		
		this.loadUITest = loadUITest;		
	}

	@Override
	public void release()
	{
		super.clear();
		clearCharts();
		super.release();
	}

	@Override
	public JRDataSource buildDataSource(ModelItem modelItem)
	{
		if(loadUITest.getTestReportData() != null)
		{
			try
			{
				// Clearing first keeps a rebuild from listing the same charts twice.
				clearCharts();
				addChart();
			}
			catch(Exception e)
			{
			}
		}

		// When the test has no report data, or addChart throws, the source wraps whatever the list
		// holds at that point, possibly nothing.
		return new ExportableJRBeanCollectionDataSource<ExtendedPieChartDataWrapper>(graphicalSummaryDataWrapper, ExtendedPieChartDataWrapper.class, getNameInReport(),"data");
	}

	protected abstract void addChart();

	protected void clearCharts()
	{
		graphicalSummaryDataWrapper.clear();
	}
}
