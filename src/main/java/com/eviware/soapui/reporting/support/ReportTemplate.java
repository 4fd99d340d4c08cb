/*
 * Wraps a ReportTemplateConfig and exposes its fields through getters and setters. The setters
 * fire PropertyChangeSupport events carrying the value before and after the change. The file path
 * lives only in the wrapper, not in config. Static helpers translate between fixed legacy template
 * names and their current localised names, which are read from the message bundle once, when the
 * class loads. getConfig returns a copy, so edits made to what it returns do not reach the
 * template.
 */
package com.eviware.soapui.reporting.support;

import com.eviware.soapui.config.ReportLevelTypesConfig;
import com.eviware.soapui.config.ReportTemplateConfig;
import com.eviware.soapui.config.ReportTemplateDocumentConfig;
import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.config.ScopeTypeConfig;
import com.eviware.soapui.support.MessageSupport;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import org.apache.xmlbeans.XmlException;

public class ReportTemplate
{
	private static final MessageSupport messages = MessageSupport.getMessages( ReportTemplate.class );

	/**
	 * Legacy names as they appear in older configurations; getNewReportName matches them
	 * case-insensitively.
	 */
	private static final String PROJECT_REPORT_OLD_NAME = "Project Report";
	private static final String TEST_SUITE_REPORT_OLD_NAME = "TestSuite Report";
	private static final String TEST_CASE_REPORT_OLD_NAME = "TestCase Report";
	private static final String LOAD_TEST_REPORT_OLD_NAME = "Load Test Report";
	private static final String LOAD_TEST_STATISTICS_REPORT_OLD_NAME = "Load Test Statistics Report";
	private static final String LOAD_TEST_COMPARE_RUNS_REPORT_OLD_NAME = "Load Test Compare Runs Report";
	private static final String JUNIT_REPORT_OLD_NAME = "JUnit-Style HTML Report";
	private static final String DATA_EXPORT_REPORT_OLD_NAME = "Data Export";

	/**
	 * Current names come from the message bundle, one for each legacy name above, in the same
	 * order.
	 */
	private static final String PROJECT_REPORT_NEW_NAME = messages.get( "ReportTemplate.ProjectReport.Name" );
	private static final String TEST_SUITE_REPORT_NEW_NAME = messages.get( "ReportTemplate.TestSuiteReport.Name" );
	private static final String TEST_CASE_REPORT_NEW_NAME = messages.get( "ReportTemplate.TestCaseReport.Name" );
	private static final String LOAD_TEST_REPORT_NEW_NAME = messages.get( "ReportTemplate.LoadTestReport.Name" );
	private static final String LOAD_TEST_STATISTICS_REPORT_NEW_NAME = messages
			.get( "ReportTemplate.LoadTestStatisticsReport.Name" );
	private static final String LOAD_TEST_COMPARE_RUNS_REPORT_NEW_NAME = messages
			.get( "ReportTemplate.LoadTestCompareRunsReport.Name" );
	private static final String JUNIT_REPORT_NEW_NAME = messages.get( "ReportTemplate.JUnitReport.Name" );
	private static final String DATA_EXPORT_REPORT_NEW_NAME = messages.get( "ReportTemplate.ExportDataReport.Name" );
	/**
	 * Events use this template as their source.
	 */
	private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport( this );
	private ReportTemplateConfig config;
	/**
	 * Held outside config, so it is not stored with the template config.
	 */
	private String path;

	public ReportTemplate()
	{
		this.config = ReportTemplateConfig.Factory.newInstance();
	}

	/**
	 * Takes a copy of the other template's config and its path; listeners registered on the other
	 * template are not carried over.
	 */
	public ReportTemplate( ReportTemplate report )
	{
		this.config = report.getConfig();
		this.path = report.getPath();
	}

	/**
	 * path becomes the file's absolute path. Parse errors surface as XmlException, and a document
	 * without a template root falls back to an empty config.
	 */
	public ReportTemplate( File configFile ) throws XmlException, IOException
	{
		this.path = configFile.getAbsolutePath();
		ReportTemplateDocumentConfig tmp = ReportTemplateDocumentConfig.Factory.parse( configFile );
		config = tmp.getReportTemplate();
		if( config == null )
			this.config = ReportTemplateConfig.Factory.newInstance();
	}

	/**
	 * Uses rtc directly, so the setters here write straight into the caller's config element.
	 */
	public ReportTemplate( ReportTemplateConfig rtc )
	{
		this.config = rtc;
	}

	/**
	 * Lists the current names in a fixed order: project, test suite, test case, load test,
	 * statistics, compare runs, JUnit-style HTML, data export.
	 */
	public static List<String> getNewReportNames()
	{
		List<String> result = new ArrayList<String>();
		result.add( PROJECT_REPORT_NEW_NAME );
		result.add( TEST_SUITE_REPORT_NEW_NAME );
		result.add( TEST_CASE_REPORT_NEW_NAME );
		result.add( LOAD_TEST_REPORT_NEW_NAME );
		result.add( LOAD_TEST_STATISTICS_REPORT_NEW_NAME );
		result.add( LOAD_TEST_COMPARE_RUNS_REPORT_NEW_NAME );
		result.add( JUNIT_REPORT_NEW_NAME );
		result.add( DATA_EXPORT_REPORT_NEW_NAME );
		return result;
	}

	public void addPropertyChangeListener( PropertyChangeListener listener )
	{
		propertyChangeSupport.addPropertyChangeListener( listener );
	}

	public void addPropertyChangeListener( String propertyName, PropertyChangeListener listener )
	{
		propertyChangeSupport.addPropertyChangeListener( propertyName, listener );
	}

	public void removePropertyChangeListener( PropertyChangeListener listener )
	{
		propertyChangeSupport.removePropertyChangeListener( listener );
	}

	public void removePropertyChangeListener( String propertyName, PropertyChangeListener listener )
	{
		propertyChangeSupport.removePropertyChangeListener( propertyName, listener );
	}

	/**
	 * Maps a legacy name to its current one, ignoring case; e.g. "project report" returns the
	 * bundle's project report name. Unknown names pass through unchanged, and null returns null.
	 */
	public static String getNewReportName( @Nullable String reportName )
	{
		if( reportName == null )
			return null;

		if( reportName.equalsIgnoreCase( PROJECT_REPORT_OLD_NAME ) )
			return PROJECT_REPORT_NEW_NAME;
		else if( reportName.equalsIgnoreCase( TEST_SUITE_REPORT_OLD_NAME ) )
			return TEST_SUITE_REPORT_NEW_NAME;
		else if( reportName.equalsIgnoreCase( TEST_CASE_REPORT_OLD_NAME ) )
			return TEST_CASE_REPORT_NEW_NAME;
		else if( reportName.equalsIgnoreCase( LOAD_TEST_REPORT_OLD_NAME ) )
			return LOAD_TEST_REPORT_NEW_NAME;
		else if( reportName.equalsIgnoreCase( LOAD_TEST_STATISTICS_REPORT_OLD_NAME ) )
			return LOAD_TEST_STATISTICS_REPORT_NEW_NAME;
		else if( reportName.equalsIgnoreCase( LOAD_TEST_COMPARE_RUNS_REPORT_OLD_NAME ) )
			return LOAD_TEST_COMPARE_RUNS_REPORT_NEW_NAME;
		else if( reportName.equalsIgnoreCase( JUNIT_REPORT_OLD_NAME ) )
			return JUNIT_REPORT_NEW_NAME;
		else if( reportName.equalsIgnoreCase( DATA_EXPORT_REPORT_OLD_NAME ) )
			return DATA_EXPORT_REPORT_NEW_NAME;
		else
			return reportName;
	}

	/**
	 * Reverse of getNewReportName: a current name, matched ignoring case, returns its legacy form,
	 * and any other value passes through unchanged.
	 */
	public static String getOldReportName( @Nullable String reportName )
	{
		if( reportName == null )
			return null;

		if( reportName.equalsIgnoreCase( PROJECT_REPORT_NEW_NAME ) )
			return PROJECT_REPORT_OLD_NAME;
		else if( reportName.equalsIgnoreCase( TEST_SUITE_REPORT_NEW_NAME ) )
			return TEST_SUITE_REPORT_OLD_NAME;
		else if( reportName.equalsIgnoreCase( TEST_CASE_REPORT_NEW_NAME ) )
			return TEST_CASE_REPORT_OLD_NAME;
		else if( reportName.equalsIgnoreCase( LOAD_TEST_REPORT_NEW_NAME ) )
			return LOAD_TEST_REPORT_OLD_NAME;
		else if( reportName.equalsIgnoreCase( LOAD_TEST_STATISTICS_REPORT_NEW_NAME ) )
			return LOAD_TEST_STATISTICS_REPORT_OLD_NAME;
		else if( reportName.equalsIgnoreCase( LOAD_TEST_COMPARE_RUNS_REPORT_NEW_NAME ) )
			return LOAD_TEST_COMPARE_RUNS_REPORT_OLD_NAME;
		else if( reportName.equalsIgnoreCase( JUNIT_REPORT_NEW_NAME ) )
			return JUNIT_REPORT_OLD_NAME;
		else if( reportName.equalsIgnoreCase( DATA_EXPORT_REPORT_NEW_NAME ) )
			return DATA_EXPORT_REPORT_OLD_NAME;
		else
			return reportName;
	}

	public String getName()
	{
		return config.getName();
	}

	/**
	 * The new value is read back from config rather than taken from the argument, so the event
	 * reports what config actually holds. PropertyChangeSupport fires nothing when the old and new
	 * values are equal and non-null.
	 */
	public void setName( String name )
	{
		String oldValue = config.getName();
		config.setName( name );
		propertyChangeSupport.firePropertyChange( "name", oldValue, config.getName() );
	}

	public ScopeTypeConfig.Enum getScope()
	{
		return config.getScope();
	}

	public void setScope( ScopeTypeConfig.Enum scope )
	{
		ScopeTypeConfig.Enum oldValue = config.getScope();
		config.setScope( scope );
		propertyChangeSupport.firePropertyChange( "scope", oldValue, config.getScope() );
	}

	public ReportLevelTypesConfig.Enum getReportLevel()
	{
		return config.getReportLevel();
	}

	public void setReportLevel( ReportLevelTypesConfig.Enum reportLevel )
	{
		ReportLevelTypesConfig.Enum oldValue = config.getReportLevel();
		config.setReportLevel( reportLevel );
		propertyChangeSupport.firePropertyChange( "reportLevel", oldValue, config.getReportLevel() );
	}

	public ReportTypeConfig.Enum getReportType()
	{
		return config.getReportType();
	}

	public void setReportType( ReportTypeConfig.Enum reportType )
	{
		ReportTypeConfig.Enum oldValue = config.getReportType();
		config.setReportType( reportType );
		propertyChangeSupport.firePropertyChange( "reportType", oldValue, config.getReportType() );
	}

	public String getPath()
	{
		return this.path;
	}

	/**
	 * Only the wrapper field changes; config is left as it was.
	 */
	public void setPath( String path )
	{
		String oldValue = this.path;
		this.path = path;
		propertyChangeSupport.firePropertyChange( "path", oldValue, this.path );
	}

	public String getData()
	{
		return config.getData();
	}

	public void setData( String xml )
	{
		String oldValue = config.getData();
		config.setData( xml );
		propertyChangeSupport.firePropertyChange( "data", oldValue, config.getData() );
	}

	public String getDescription()
	{
		return config.getDescription();
	}

	public void setDescription( String description )
	{
		String oldValue = config.getDescription();
		config.setDescription( description );
		propertyChangeSupport.firePropertyChange( "description", oldValue, config.getDescription() );
	}

	public String getDataSource()
	{
		return config.getDataSource();
	}

	public void setDataSource( String datasource )
	{
		String oldValue = config.getDataSource();
		config.setDataSource( datasource );
		propertyChangeSupport.firePropertyChange( "dataSource", oldValue, config.getDataSource() );
	}

	/**
	 * Each call copies afresh, so values set on a returned object are lost on the next getConfig
	 * call.
	 */
	public ReportTemplateConfig getConfig()
	{
		return ( ReportTemplateConfig )config.copy();
	}

	public List<String> getSubreportsList()
	{
		return config.getSubreportsList();
	}

	/**
	 * oldValue is a copy taken before the add, so PropertyChangeSupport sees it as different
	 * from the new value and fires an event.
	 */
	public void addSubreports( String name )
	{
		List<String> oldValue = new ArrayList<String>( config.getSubreportsList() );
		config.addSubreports( name );
		propertyChangeSupport.firePropertyChange( "subreports", oldValue, config.getSubreportsList() );
	}
}
