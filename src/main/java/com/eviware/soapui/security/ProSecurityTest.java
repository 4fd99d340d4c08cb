/*
 * Extends the security test with report parameters, a report script, issue collection and
 * run-history recording. The constructor makes sure the report-parameters config element exists,
 * wraps it in a property holder and registers an issue collector as a run listener, through which
 * getSecurityIssues and getScansExecuted are answered. Each run lazily creates the case report,
 * adds history and dashboard listeners as the enabled features allow, and clears collected issues
 * before the superclass runs. release sets the collector to null, so the issue accessors and run
 * must not be called afterwards.
 */
package com.eviware.soapui.security;

import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.config.SecurityTestConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.history.LatestSecurityTestRunsDataCollector;
import com.eviware.soapui.impl.wsdl.history.TestRunHistoryCollector;
import com.eviware.soapui.impl.wsdl.history.TestRunResultDbCollector;
import com.eviware.soapui.impl.wsdl.history.TestRunSizeCounter;
import com.eviware.soapui.impl.wsdl.support.XmlBeansPropertiesTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceLoopTestStep;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.reports.security.SecurityTestCaseReport;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.scripting.SoapUIScriptEngine;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.google.common.collect.Multimap;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.dashboard.DashboardServices;
import com.welvitro.ready.db.TestHistory;
import com.welvitro.ready.db.repository.SecurityTestStepRunRepository;
import com.welvitro.ready.db.repository.TestRunHistoryEntryRepository;
import com.welvitro.ready.db.repository.TestRunMetadataRepository;

import java.text.MessageFormat;

public class ProSecurityTest extends SecurityTest
{
	private static final MessageSupport messages = MessageSupport.getMessages( ProSecurityTest.class );

	private SoapUIScriptEngine reportScriptEngine;
	private XmlBeansPropertiesTestPropertyHolder reportParametersHolder;
	private ModelItemReport modelItemReport;
	/**
	 * Created in the constructor, cleared before each run and set to null on release.
	 */
	private SecurityIssueCollector issueCollector;

	public ProSecurityTest( WsdlTestCase testCase, SecurityTestConfig config )
	{
		super( testCase, config );
		initProFunctionality();
		this.issueCollector = new SecurityIssueCollector( this );
		addSecurityTestRunListener( this.issueCollector );
	}

	/**
	 * Adds an empty report-parameters element when absent, so the holder always wraps a config
	 * element.
	 */
	private void initProFunctionality()
	{
		if( !getConfig().isSetReportParameters() )
			getConfig().addNewReportParameters();
		setReportParameters( getConfig().getReportParameters() );
	}

	/**
	 * On later calls the existing holder is reset to the new config, so references handed out by
	 * getReportParameters stay valid.
	 */
	private void setReportParameters( PropertiesTypeConfig reportParameters )
	{
		if( reportParametersHolder == null )
			reportParametersHolder = new XmlBeansPropertiesTestPropertyHolder( this, reportParameters );
		else
			reportParametersHolder.resetPropertiesConfig( reportParameters );
	}

	public TestPropertyHolder getReportParameters()
	{
		return reportParametersHolder;
	}

	public Multimap<String, SecurityIssue> getSecurityIssues()
	{
		return issueCollector.getSecurityIssues();
	}

	public int getScansExecuted()
	{
		return issueCollector.getScansExecuted();
	}

	/**
	 * Stores the script in config, creating the element if needed, and pushes it to an already
	 * created engine so a cached engine never runs the old script; listeners get the old and new
	 * values.
	 */
	public void setOnReportScript( String script )
	{
		String oldScript = getOnReportScript();

		if( !getConfig().isSetReportScript() )
			getConfig().addNewReportScript();
		getConfig().getReportScript().setStringValue( script );
		if( reportScriptEngine != null )
			reportScriptEngine.setScript( script );

		notifyPropertyChanged( "onReportScript", oldScript, script );
	}

	public String getOnReportScript()
	{
		return getConfig().isSetReportScript() ? getConfig().getReportScript().getStringValue() : null;
	}

	/**
	 * Returns null without creating an engine when no script is set. The engine is created once
	 * and cached; report, params, the test itself and a log are rebound on every call before the
	 * script runs, and its result is returned.
	 */
	public Object runReportScript( SecurityTestCaseReport report, StringToObjectMap params )
			throws Exception
	{
		String script = getOnReportScript();
		if( StringUtils.isNullOrEmpty( script ) )
			return null;
		if( reportScriptEngine == null )
		{
			reportScriptEngine = SoapUIScriptEngineRegistry.create( this );
			reportScriptEngine.setScript( script );
		}
		reportScriptEngine.setVariable( "report", report );
		reportScriptEngine.setVariable( "params", params );
		reportScriptEngine.setVariable( "securityTest", this );
		reportScriptEngine.setVariable( "log", Logging.ensureGroovyLog() );

		return reportScriptEngine.run();
	}

	/**
	 * Only data-source loop steps can be skipped, and only while the skip flag is set.
	 */
	protected boolean skipTest( TestStep testStep )
	{
		if( testStep instanceof WsdlDataSourceLoopTestStep && getSkipDataSourceLoops() )
			return true;

		return false;
	}

	@Override
	public SecurityTestRunner run( StringToObjectMap context, boolean async )
	{
		if( this.modelItemReport == null )
			this.modelItemReport = new SecurityTestCaseReport( this );

		addTestRunHistoryCollector( context );

		// Clearing before super.run keeps issues from an earlier run out of this run's results.
		this.issueCollector.clear();

		return super.run( context, async );
	}

	/**
	 * When test history is enabled, puts the recent-runs limit, this test's id and a size counter
	 * into the context, then adds each collector whose repositories exist, warning with the test
	 * name otherwise. The dashboard collector is added independently when the dashboard is enabled
	 * and a workspace exists. The project must be a WsdlProjectPro or the cast throws.
	 */
	private void addTestRunHistoryCollector( StringToObjectMap context )
	{
		WsdlProjectPro project = (WsdlProjectPro)getProject();
		if( TestHistory.isEnabled() )
		{
			context.put( "RecentTestRunsLimit", getSavedRecentTestRunsLimit() );

			context.put( "StartedByModelItemId", getId() );
			context.put( "RunSizeCounter", new TestRunSizeCounter() );
			TestRunHistoryEntryRepository testRunHistoryRepository = project
					.getTestRunHistoryRepository();
			if( testRunHistoryRepository == null )
			{
				log.warn( MessageFormat.format( messages
						.get( "ProSecurityTest.NotStoringInformationAboutRunDueToLackOfRepositories.WarnMessage" ),
						getName() ) );
			}
			else
				addAsFirstSecurityTestRunListener( new TestRunHistoryCollector( testRunHistoryRepository ) );

			SecurityTestStepRunRepository securityTestStepRunRepository = project
					.getSecurityTestStepRunRepository();
			TestRunMetadataRepository testRunMetadataRepository = project.getTestRunMetadataRepository();
			if( ( securityTestStepRunRepository == null ) || ( testRunMetadataRepository == null ) )
			{
				log.warn( MessageFormat.format( messages
						.get( "ProSecurityTest.NotStoringInformationAboutRunDueToLackOfDatabaseRepositories.WarnMessage" ),
						getName() ) );
			}
			else
			{
				addAsFirstSecurityTestRunListener( new LatestSecurityTestRunsDataCollector(
						securityTestStepRunRepository, testRunMetadataRepository ) );
			}
		}
		if( DashboardServices.isDashboardEnabled()
				&& ( ApplicationEnvironment.getWorkspace() != null ) )
		{
			addAsFirstSecurityTestRunListener( new TestRunResultDbCollector( project
					.getDashboardRepositoryRegistry() ) );
		}
	}

	public int getSavedRecentTestRunsLimit()
	{
		// Defaults to keeping one recent run when the setting is absent.
		return getConfig().isSetSavedRecentRuns() ? getConfig().getSavedRecentRuns() : 1;
	}

	@Override
	public void release()
	{
		// The superclass is released first; the report and the issue collector are released after
		// it.
		super.release();

		if( this.modelItemReport != null )
			this.modelItemReport.release();

		removeSecurityTestRunListener( this.issueCollector );

		this.issueCollector.clear();
		this.issueCollector = null;
	}

	public ModelItemReport getModelItemReport()
	{
		return this.modelItemReport;
	}
}
