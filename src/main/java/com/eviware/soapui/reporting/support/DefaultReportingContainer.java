/*
 * Keeps a model item's reporting settings backed by a ReportingTypeConfig. Report templates are
 * wrapped in a list whose order matches the config's template list. XML templates and parameters
 * are read straight from config elements. Adding or removing a template updates both the list and
 * config and notifies the registered listeners. beforeSave writes each wrapper's config back into
 * the config entry at the same position.
 */
package com.eviware.soapui.reporting.support;

import com.eviware.soapui.config.ReportTemplateConfig;
import com.eviware.soapui.config.ReportingTypeConfig;
import com.eviware.soapui.config.XmlTemplatesConfig;
import com.eviware.soapui.config.XmlTemplatesTypeConfig;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.reporting.engine.jasper.XmlTemplate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DefaultReportingContainer implements ReportingContainer
{
	private ModelItem modelItem;
	private List<ReportTemplate> reportTemplates = new ArrayList<ReportTemplate>();
	/**
	 * This fresh instance is replaced in the constructor by the element held inside config.
	 */
	private XmlTemplatesConfig xmlTemplates = XmlTemplatesConfig.Factory.newInstance();
	private ReportParameters reportProperties;
	private ReportingTypeConfig config;
	/**
	 * A set, so registering the same listener twice still notifies it once per event.
	 */
	private Set<ReportingListeners> listeners = new HashSet<ReportingListeners>();

	public DefaultReportingContainer( ModelItem modelItem, ReportingTypeConfig config )
	{
		this.modelItem = modelItem;
		this.config = config;

		for( ReportTemplateConfig rtc : config.getReportTemplatesList() )
			reportTemplates.add( new ReportTemplate( rtc ) );

		// Both elements are created on demand so the fields below point at parts of config, and
		// edits made through them end up in the saved configuration.
		if( !config.isSetXmlTemplates() )
			config.addNewXmlTemplates();

		xmlTemplates = config.getXmlTemplates();

		if( !config.isSetParameters() )
			config.addNewParameters();

		reportProperties = new ReportParameters( config.getParameters() );
	}

	public ModelItem getModelItem()
	{
		return modelItem;
	}

	public ReportingTypeConfig getConfig()
	{
		return config;
	}

	public List<ReportTemplate> getReportTemplates()
	{
		return reportTemplates;
	}

	public ReportParameters getReportParameters()
	{
		return reportProperties;
	}

	public XmlTemplatesConfig getXmlTemplatesConfig()
	{
		return xmlTemplates;
	}

	/**
	 * Case-sensitive exact match on the template name.
	 */
	public boolean hasReport( String report )
	{
		for( ReportTemplate rep : this.reportTemplates )
			if( rep.getName().equals( report ) )
				return true;

		return false;

	}

	public boolean hasReport( ReportTemplate report )
	{
		for( ReportTemplate rep : this.reportTemplates )
		{
			if( rep != null )
				if( report.getName().equals( rep.getName() ) )
					return true;
		}

		return false;
	}

	/**
	 * Returns null when a template with this name already exists. Otherwise the new config element
	 * and its wrapper are appended together, which keeps list and config positions aligned.
	 */
	public ReportTemplate addReportTemplate( String reportName )
	{
		if( hasReport( reportName ) )
			return null;

		ReportTemplate newReport = new ReportTemplate( config.addNewReportTemplates() );
		reportTemplates.add( newReport );
		newReport.setName( reportName );

		fireReportTemplateAdded( newReport );
		return newReport;
	}

	/**
	 * The index is read before removal because list and config share positions. Listeners hear of
	 * the removal before the config entry at that index is dropped.
	 */
	public void removeReportTemplate( ReportTemplate report )
	{
		int index = reportTemplates.indexOf( report );
		reportTemplates.remove( report );
		fireReportTemplateRemoved( report );
		config.removeReportTemplates( index );
	}

	public void setReportSettings( ReportParameters reportSettings )
	{
		reportProperties = reportSettings;
	}

	public void addReportingListeners( ReportingListeners listener )
	{
		listeners.add( listener );
	}

	public void removeReportingListener( ReportingListeners listener )
	{
		listeners.remove( listener );
	}

	protected void fireReportTemplateAdded( ReportTemplate report )
	{
		for( ReportingListeners listener : listeners )
		{
			listener.reportTemplateAdded( report );
		}
	}

	protected void fireReportTemplateRemoved( ReportTemplate report )
	{
		for( ReportingListeners listener : listeners )
		{
			listener.reportTemplateRemoved( report );
		}
	}

	protected void fireReportTemplateUpdated( ReportTemplate reportTemplate )
	{
		for( ReportingListeners listener : listeners )
		{
			listener.reportTemplateUpdated( reportTemplate );
		}
	}

	/**
	 * A template whose name is already present is ignored without notice. getConfig hands back a
	 * copy, so config stores an entry separate from the one the template itself edits.
	 */
	public void addReportTemplate( ReportTemplate report )
	{
		if( !hasReport( report ) )
		{
			config.getReportTemplatesList().add( report.getConfig() );
			reportTemplates.add( report );
			fireReportTemplateAdded( report );

		}

	}

	/**
	 * Builds new wrappers from the current config on each call.
	 */
	@Override
	public List<XmlTemplate> getXmlTemplates()
	{
		ArrayList<XmlTemplate> result = new ArrayList<XmlTemplate>();
		for( XmlTemplatesTypeConfig xmlc : xmlTemplates.getTemplatesList() )
		{
			result.add( new XmlTemplate( xmlc ) );
		}
		return result;

	}

	public void release()
	{
		this.listeners.clear();
	}

	/**
	 * Pairs entries by position: config entry n receives a copy of template n's current config.
	 * This relies on both lists having the same length and order.
	 */
	@Override
	public void beforeSave()
	{
		List<ReportTemplateConfig> rptConfigList = config.getReportTemplatesList();
		for( int cnt = 0; cnt < rptConfigList.size(); cnt++ )
		{
			rptConfigList.get( cnt ).set( reportTemplates.get( cnt ).getConfig() );
		}
	}
}
