/*
 * Extends the base test suite with report scripting, report parameters, history and dashboard
 * collection, and a notification when test cases change. Construction ensures a ReportParameters
 * element exists and wraps it in a property holder. The test cases it builds are WsdlTestCasePro
 * instances, which WsdlTestCasePro.getTestSuite relies on when it casts its suite. Each run
 * registers collector listeners and seeds the run context before handing off to the base runner.
 * Adding or removing a test case may post a message on the event bus.
 */
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.config.TestCaseConfig;
import com.eviware.soapui.config.TestSuiteConfig;
import com.eviware.soapui.impl.wsdl.history.LatestTestRunsDataCollector;
import com.eviware.soapui.impl.wsdl.history.TestRunHistoryCollector;
import com.eviware.soapui.impl.wsdl.history.TestRunResultDbCollector;
import com.eviware.soapui.impl.wsdl.history.TestRunSizeCounter;
import com.eviware.soapui.impl.wsdl.support.XmlBeansPropertiesTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestSuiteRunner;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.notification.TestCaseAddOrRemoveMessage;
import com.eviware.soapui.reporting.reports.testsuite.WsdlTestSuiteReport;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.scripting.ScriptException;
import com.eviware.soapui.support.scripting.SoapUIScriptEngine;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.dashboard.DashboardServices;
import com.welvitro.ready.db.DashboardRepositoryRegistry;
import com.welvitro.ready.db.TestHistory;
import com.welvitro.ready.db.repository.TestRunHistoryEntryRepository;
import com.welvitro.ready.db.repository.TestRunMetadataRepository;
import com.welvitro.ready.db.repository.TestStepRunHistoryEntryRepository;

import java.text.MessageFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WsdlTestSuitePro extends WsdlTestSuite
{

	/**
	 * Label passed into ScriptException when this suite's report script fails.
	 */
	public static String REPORT_SCRIPT_NAME = "Report Script";
	private final static MessageSupport messages = MessageSupport.getMessages( WsdlTestSuitePro.class );
	/**
	 * Created on the first runReportScript call that has a non-empty script, then reused.
	 * setOnReportScript forwards new scripts only once it exists.
	 */
	private SoapUIScriptEngine reportScriptEngine;
	private XmlBeansPropertiesTestPropertyHolder reportParametersHolder;
	private static final Logger log = LoggerFactory.getLogger( WsdlTestSuitePro.class );

	public WsdlTestSuitePro( WsdlProject project, TestSuiteConfig testSuiteConfig )
	{
		super( project, testSuiteConfig );

    	// Runs after super, so getConfig() returns the config given to the base constructor.
    	addProFunctionality();
	}

	private void addProFunctionality()
	{
		if( !getConfig().isSetReportParameters())
		{
			getConfig().addNewReportParameters();
		}

		setReportParameters( getConfig().getReportParameters());
	}

	private void setReportParameters( PropertiesTypeConfig reportParameters )
	{
		// The first call builds the holder. A later call re-points the existing holder at the new
		// config.
		if( reportParametersHolder == null )
		{
			reportParametersHolder = new XmlBeansPropertiesTestPropertyHolder( this, reportParameters );
		}
		else
		{
			reportParametersHolder.resetPropertiesConfig( reportParameters );
		}
	}

	public void setOnReportScript( String script )
	{
		// The old value is read before the config changes, so the change event carries both the
		// old and the new script.
		String oldScript = getOnReportScript();
		if( !getConfig().isSetReportScript())
			getConfig().addNewReportScript();

		getConfig().getReportScript().setStringValue( script );

		if( reportScriptEngine != null )
			reportScriptEngine.setScript( script );

		notifyPropertyChanged( "onReportScript", oldScript, script );
	}

	@Override
	public WsdlTestCasePro buildTestCase( TestCaseConfig testCaseConfig, boolean forLoadTest )
	{
		// Both overloads produce WsdlTestCasePro, so this suite's test cases get the run
		// collectors and breakpoints.
		return new WsdlTestCasePro( this, testCaseConfig, forLoadTest );
	}

	@Override
	public WsdlTestCasePro buildTestCase( TestCaseConfig testCaseConfig, boolean forLoadTest, ModelItem parent )
	{
		return new WsdlTestCasePro( this, testCaseConfig, forLoadTest, parent);
	}

	@Override
	public WsdlTestSuiteRunner run( StringToObjectMap properties, boolean async )
	{
		// The two-argument form runs with debug false.
		return run(properties, async, false);
	}

	@Override
	public WsdlTestSuiteRunner run( StringToObjectMap context, boolean async, boolean debug )
	{
		// Unlike the test case, a null context is not replaced here. shouldCollectTestHistoryData
		// returns false for null, so no entries are put into it.
		addTestRunDataCollectors(context);

		return super.run(context, async, debug);
	}

	private void addTestRunDataCollectors( StringToObjectMap properties )
	{
		// The cast requires the owning project to be a WsdlProjectPro.
		WsdlProjectPro project = (WsdlProjectPro) getProject();
		if(TestHistory.isEnabled())
		{
			TestRunHistoryEntryRepository testRunHistoryRepository = project.getTestRunHistoryRepository();
			if (testRunHistoryRepository == null)
			{
				log.warn( MessageFormat.format(messages.get("not.storing.test.run.data.for.testsuite.0.since.there.is.no.repository"),
						getName()));
			}
			else if(shouldCollectTestHistoryData(properties))
			{
				// Only the #ProjectRunner# key suppresses this branch. Any other run seeds
				// RecentTestRunsLimit, StartedByModelItemId and RunSizeCounter and adds a
				// TestRunHistoryCollector.
				properties.put("RecentTestRunsLimit", getSavedRecentTestRunsLimit() );
				properties.put("StartedByModelItemId", getId());
				properties.put("RunSizeCounter", new TestRunSizeCounter());

				this.addAsFirstTestSuiteRunListener(new TestRunHistoryCollector(testRunHistoryRepository));
			}
			TestStepRunHistoryEntryRepository testStepRunHistoryEntryRepository = project.getTestStepRunHistoryEntryRepository();
			TestRunMetadataRepository testRunMetadataRepository = project.getTestRunMetadataRepository();
			// Both repositories are needed. If either is null, only a warning is logged.
			if(testRunMetadataRepository == null || testStepRunHistoryEntryRepository == null)
			{
				log.warn( MessageFormat.format(
						messages.get("not.storing.test.run.metadata.for.testsuite.0.since.there.is.no.repository"),
						getName()));
			}
			else
				this.addAsFirstTestSuiteRunListener(new LatestTestRunsDataCollector(testStepRunHistoryEntryRepository, testRunMetadataRepository));
		}

		// Does not depend on the history switch. A missing registry logs a warning and skips the
		// collector.
		if(DashboardServices.isDashboardEnabled())
		{
			if(project.getDashboardRepositoryRegistry() == null)
			{
				log.warn(messages.get("WsdlTestSuitePro.TestSuiteStatRepository.NotFoundError"));
			}
			else
				this.addAsFirstTestSuiteRunListener(new TestRunResultDbCollector(project.getDashboardRepositoryRegistry()));
		}
	}

	@Override
	public void fireTestCaseAdded( WsdlTestCase testCase )
	{
		super.fireTestCaseAdded(testCase);
		// Runs after the base notification.
		postTestCaseAddedOrRemovedMessage();
	}

	@Override
	public void fireTestCaseRemoved( WsdlTestCase testCase )
	{
		super.fireTestCaseRemoved(testCase);
		postTestCaseAddedOrRemovedMessage();
	}

	private void postTestCaseAddedOrRemovedMessage()
	{
		if (getProject() instanceof WsdlProjectPro)
		{
			WsdlProjectPro wsdlProjectPro = (WsdlProjectPro) getProject();
			DashboardRepositoryRegistry registry = wsdlProjectPro.getDashboardRepositoryRegistry();
			if (null != registry)
			{
				// Posts only when the test-case stat repository is empty. With a non-pro project
				// or no registry, nothing is posted.
				if (registry.getTestCaseStatRepository().isEmpty())
				{
					EventBus.getEventBus().postAsync(new TestCaseAddOrRemoveMessage());
				}
			}

		}
	}

	private boolean shouldCollectTestHistoryData( StringToObjectMap 	properties )
	{
		// Returns false for a null context or one carrying #ProjectRunner#, and true otherwise.
		if( properties == null || properties.containsKey( "#ProjectRunner#" ) )
			return false;
		else
			return true;
	}

	public Object runReportScript( WsdlTestSuiteReport testSuiteReport, StringToObjectMap params ) throws Exception
	{
		String script = getOnReportScript();
		// A null or empty script returns null without creating an engine.
		if( StringUtils.isNullOrEmpty( script ))
			return null;

		if( reportScriptEngine == null )
		{
			reportScriptEngine = SoapUIScriptEngineRegistry.create( this );
			reportScriptEngine.setScript( script );
		}

		// Variables are rebound on every call, so the engine created once sees the current report,
		// params and this suite.
		reportScriptEngine.setVariable( "report", testSuiteReport );
		reportScriptEngine.setVariable( "params", params );
		reportScriptEngine.setVariable( "testSuite", this );
		reportScriptEngine.setVariable( "log", Logging.ensureGroovyLog() );

		try
		{
			return reportScriptEngine.run();
		}
		catch (Exception ex)
		{
			// Any exception from the script is wrapped with the suite name and REPORT_SCRIPT_NAME.
			throw new ScriptException( getName(), REPORT_SCRIPT_NAME, ex );
		}
	}

	public String getOnReportScript()
	{
		// Returns null, not an empty string, when the element was never set.
		return getConfig().isSetReportScript() ?
				getConfig().getReportScript().getStringValue() : null;
	}

	public TestPropertyHolder getReportParameters()
	{
		return reportParametersHolder;
	}

}
