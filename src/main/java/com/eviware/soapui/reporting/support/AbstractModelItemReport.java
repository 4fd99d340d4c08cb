/*
 * Holds the report for one model item as an ordered list of sub-reports, which callers can add,
 * remove, and look up by name or by type. Metric calls funnel into the four-argument addMetric or
 * the provider overload. Both find or create a single metrics sub-report on first use and keep it
 * in that same list. prepare and release are passed on to each sub-report in list order. release
 * also drops the metrics sub-report and the model item, so item name and description are no longer
 * available afterwards.
 */
package com.eviware.soapui.reporting.support;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.SubReportFactory;
import com.eviware.soapui.reporting.SubReportFactoryRegistry;
import com.eviware.soapui.reporting.reports.common.MetricProvider;
import com.eviware.soapui.reporting.reports.common.MetricsSubReportFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

public abstract class AbstractModelItemReport<T extends ModelItem> implements ModelItemReport
{
	private T modelItem;
	/**
	 * Insertion order is kept; prepare, release and the name and type lookups all walk it front to
	 * back.
	 */
	private List<SubReport> subReports = new ArrayList<SubReport>();
	/**
	 * Cached reference to the metrics entry inside subReports; null until the first addMetric, and
	 * null again after release.
	 */
	private MetricsSubReportFactory.MetricsSubReport<?> metricsSubReport;
	private final ReportTypeConfig.Enum level;

	/**
	 * level may be null. When createDefaultSubReports is true the registry builds the sub-reports
	 * for this report, receiving this before any subclass constructor body has run.
	 */
	protected AbstractModelItemReport( T modelItem, boolean createDefaultSubReports, @Nullable ReportTypeConfig.Enum level )
	{
		this.modelItem = modelItem;
		this.level = level;

		if( createDefaultSubReports )
		{
			subReports.addAll( SubReportFactoryRegistry.createSubReports( this ) );

		}
	}

	public String getItemDescription()
	{
		return getModelItem().getDescription();
	}

	public String getItemName()
	{
		return getModelItem().getName();
	}

	public T getModelItem()
	{
		return modelItem;
	}

	/**
	 * Returns a new array, so changing it leaves the report's own list untouched.
	 */
	public SubReport[] getSubReports()
	{
		return subReports.toArray( new SubReport[subReports.size()] );
	}

	public void addSubReport( SubReport subReport )
	{
		subReports.add( subReport );
	}

	public void removeSubReport( SubReport subReport )
	{
		subReports.remove( subReport );
	}

	public void addMetric( String name, String value )
	{
		addMetric( null, name, value, null );
	}

	public void addMetric( String name, int value )
	{
		addMetric( null, name, String.valueOf( value ), null );
	}

	public void addMetric( String name, String value, String icon )
	{
		addMetric( null, name, value, icon );
	}

	public void addMetric( String name, int value, String icon )
	{
		addMetric( null, name, String.valueOf( value ), icon );
	}

	/**
	 * The plain-name overloads pass a null category here, and int values arrive as decimal
	 * strings, e.g. 42 becomes "42".
	 */
	public void addMetric( String category, String name, String value, String icon )
	{
		if( metricsSubReport == null )
			initMetricsSubReport();

		metricsSubReport.addMetric( category, name, value, icon );
	}

	public void addMetric( String category, String name, int value, String icon )
	{
		addMetric( category, name, String.valueOf( value ), icon );
	}

	public void addMetric( String category, String name, int value )
	{
		addMetric( category, name, String.valueOf( value ), null );
	}

	public void addMetric( String category, MetricProvider provider )
	{
		if( metricsSubReport == null )
			initMetricsSubReport();

		metricsSubReport.addMetric( category, provider );
	}

	public void updateMetric( String name, int value, String icon )
	{
		updateMetric( null, name, String.valueOf( value ), icon );

	}

	/**
	 * Expects the metrics sub-report to exist already from an earlier addMetric call; unlike
	 * addMetric, the update methods do not create it.
	 */
	public void updateMetric( String category, String name, String value, String icon )
	{
		metricsSubReport.updateMetric( category, name, value, icon );
	}

	public void updateMetric( String category, String name, int value, String icon )
	{
		metricsSubReport.updateMetric( category, name, String.valueOf( value ), icon );
	}

	public void updateMetric( String category, MetricProvider provider )
	{
		metricsSubReport.updateMetric( category, provider );
	}

	/**
	 * An existing metrics sub-report in the list wins, so one created by the constructor's
	 * defaults is reused rather than duplicated. Otherwise the factory registered as
	 * "ReportMetrics" builds one, and only the first element of its result is kept and appended.
	 * If no such factory is registered, the field stays null.
	 */
	@SuppressWarnings( "rawtypes" )
	protected void initMetricsSubReport()
	{
		for( SubReport subReport : subReports )
		{
			if( subReport instanceof MetricsSubReportFactory.MetricsSubReport )
			{
				this.metricsSubReport = ( MetricsSubReportFactory.MetricsSubReport ) subReport;
				break;
			}
		}

		if( metricsSubReport == null )
		{
			SubReportFactory factory = SubReportFactoryRegistry.getFactory( "ReportMetrics" );
			if( factory != null )
			{
				metricsSubReport = ( MetricsSubReportFactory.MetricsSubReport<?> ) factory.buildSubReports( this )[0];
				subReports.add( metricsSubReport );
			}
		}
	}

	public ReportTypeConfig.Enum getLevel()
	{
		return level;
	}

	/**
	 * Sub-reports are released before the list is cleared; a later addMetric would find the list
	 * empty and build a fresh metrics sub-report through the factory.
	 */
	public void release()
	{
		for( SubReport subReport : subReports )
			subReport.release();

		subReports.clear();
		metricsSubReport = null;
		modelItem = null;
	}

	public void prepare()
	{
		for( SubReport subReport : subReports )
			subReport.prepare();
	}

	/**
	 * Returns the first sub-report whose report name equals the argument exactly, or null when
	 * none does.
	 */
	public SubReport getSubReportByName( String name )
	{
		for( SubReport subReport : this.subReports )
		{
			if( subReport.getNameInReport().equals( name ) )
				return subReport;
		}

		return null;
	}

	public boolean hasSubReport( String name )
	{
		for( SubReport subReport : this.subReports )
		{
			if( subReport.getNameInReport().equals( name ) )
				return true;
		}

		return false;
	}

	/**
	 * The unchecked cast holds because each element passed isInstance first; the result is a new
	 * list in sub-report order.
	 */
	public <T2> Collection<T2> getSubReportsByType( Class<T2> clazz )
	{
		List<T2> result = new ArrayList<T2>();
		for( SubReport subreport : subReports )
		{
			if( clazz.isInstance( subreport ) )
			{
				result.add( ( T2 )subreport );
			}
		}

		return result;
	}
}
