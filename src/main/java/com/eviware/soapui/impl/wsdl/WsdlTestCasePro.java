/*
 * Extends the base test case with report scripting, report parameters, debug listeners,
 * breakpoints and run-history collection. Construction creates the ReportParameters element in the
 * config if it is absent and wraps it in a property holder. Breakpoints are built only when the
 * case is not built for a load test. Every run passes through addTestRunDataCollectors, which,
 * depending on the enabled history and dashboard features and on the project's repositories,
 * registers collector listeners and seeds the run properties before handing off to the base
 * runner. Step moves and removals first clean up assertion entries that reference the affected
 * steps, and removals also drop the step's breakpoint.
 */
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.config.LoadTestConfig;
import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.config.SecurityTestConfig;
import com.eviware.soapui.config.TestCaseConfig;
import com.eviware.soapui.debug.BreakPoint;
import com.eviware.soapui.debug.BreakPoints;
import com.eviware.soapui.impl.wsdl.history.LatestTestRunsDataCollector;
import com.eviware.soapui.impl.wsdl.history.TestRunHistoryCollector;
import com.eviware.soapui.impl.wsdl.history.TestRunResultDbCollector;
import com.eviware.soapui.impl.wsdl.history.TestRunSizeCounter;
import com.eviware.soapui.impl.wsdl.loadtest.WsdlLoadTest;
import com.eviware.soapui.impl.wsdl.support.XmlBeansPropertiesTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.VirtRunnerTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.testsuite.TestRunListener;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.plugins.zephyr.RestClient;
import com.eviware.soapui.plugins.zephyr.ZephyrTestItem;
import com.eviware.soapui.reporting.reports.testcase.WsdlTestCaseReport;
import com.eviware.soapui.security.ProSecurityTest;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.scripting.ScriptException;
import com.eviware.soapui.support.scripting.SoapUIScriptEngine;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.dashboard.DashboardServices;
import com.welvitro.ready.db.TestHistory;
import com.welvitro.ready.db.repository.TestRunHistoryEntryRepository;
import com.welvitro.ready.db.repository.TestRunMetadataRepository;
import com.welvitro.ready.db.repository.TestStepRunHistoryEntryRepository;

import java.awt.Dimension;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.CheckForNull;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WsdlTestCasePro extends WsdlTestCase
{
	/**
	 * Label passed into ScriptException when this test case's report script fails.
	 */
	public static String REPORT_SCRIPT_NAME = "Report Script";
	private final static Logger log = LogManager.getLogger( WsdlTestCasePro.class );
	private final static MessageSupport messages = MessageSupport.getMessages( WsdlTestCasePro.class );
	/**
	 * Created on the first runReportScript call that has a non-empty script, then reused. It stays
	 * null until then, and setOnReportScript checks for that before forwarding a new script.
	 */
	private SoapUIScriptEngine reportScriptEngine;
	/**
	 * Wraps the ReportParameters element of this test case's config.
	 */
	private XmlBeansPropertiesTestPropertyHolder reportParametersHolder;
	/**
	 * Held in a HashSet, so adding the same listener twice keeps one entry, and iteration order is
	 * unspecified.
	 */
	private Set<TestRunListener> testDebugListeners = new HashSet<TestRunListener>();

	
	public WsdlTestCasePro( WsdlTestSuite testSuite, TestCaseConfig testCaseConfig, boolean forLoadTest )
	{
		// Delegates with a null parent.
		this( testSuite, testCaseConfig, forLoadTest, null );
	}

	public WsdlTestCasePro( WsdlTestSuite testSuite, TestCaseConfig testCaseConfig, boolean forLoadTest,
								   ModelItem parent )
	{
		super( testSuite, testCaseConfig, forLoadTest, parent );
		// Runs after super, so getConfig() already returns the config given to the base
		// constructor. An ExternalAccessController is then registered as a run listener for this
		// case.
		initProFunctionality();
		this.addTestRunListener( new ExternalAccessController() );
	}

	private void initProFunctionality()
	{
		// Ensures the element exists, so the holder built below always wraps a real config
		// element.
		if( !getConfig().isSetReportParameters() )
		{
			getConfig().addNewReportParameters();
		}
		setReportParameters(getConfig().getReportParameters());

		// Load-test copies get no BreakPoints and the field stays null; removeTestStep and
		// resetConfigOnMove test for that.
		if( !isForLoadTest())
		{
			breakPoints = new BreakPoints(this);
		}
	}

	private void setReportParameters( PropertiesTypeConfig reportParameters )
	{
		// The first call builds the holder. A later call re-points the existing holder at the new
		// config, so a reference already returned by getReportParameters keeps working.
		if( reportParametersHolder == null )
		{
			reportParametersHolder = new XmlBeansPropertiesTestPropertyHolder( this, reportParameters );
		}
		else
		{
			reportParametersHolder.resetPropertiesConfig( reportParameters );
		}
	}

	// the run methods are overridden to add the test run data collectors
	@Override
	public WsdlTestCaseRunner run( StringToObjectMap properties, boolean async )
	{
		// The two-argument form runs with debugScripts false, so both entry points go through the
		// collector setup.
		return run(properties, async, false);
	}

	@Override
	public WsdlTestCaseRunner run( StringToObjectMap properties, boolean async, boolean debugScripts )
	{
		// A null map is replaced because addTestRunDataCollectors writes entries into it.
		if( properties == null )
			properties = new StringToObjectMap();

		addTestRunDataCollectors( properties );
		return super.run(properties, async, debugScripts);
	}

	private void addTestRunDataCollectors( StringToObjectMap properties )
	{
		// The cast requires the owning project to be a WsdlProjectPro; any other project type
		// throws ClassCastException here on every run.
		WsdlProjectPro project = (WsdlProjectPro) getProject();
		if(TestHistory.isEnabled())
		{
			TestRunHistoryEntryRepository testRunHistoryRepository = project.getTestRunHistoryRepository();
			if (testRunHistoryRepository == null)
			{
				log.warn( MessageFormat.format(messages.get("not.storing.test.run.data.for.testcase.0.since.there.is.no.repository"),
						getName()));
			}
			else if(!properties.containsKey( "#TestSuiteRunner#" ) && !properties.containsKey( "#ProjectRunner#" ))
			{
				// The #TestSuiteRunner# or #ProjectRunner# keys in the map suppress this branch.
				// Only a run without them seeds RunSizeCounter, RecentTestRunsLimit and
				// StartedByModelItemId and gets a TestRunHistoryCollector.
				properties.put("RunSizeCounter", new TestRunSizeCounter());
				properties.put("RecentTestRunsLimit", getSavedRecentTestRunsLimit() );
				properties.put("StartedByModelItemId", getId());

				this.addAsFirstTestRunListener(new TestRunHistoryCollector(testRunHistoryRepository));
			}
			// The latest-runs collector is added whatever the runner keys are, but it needs both
			// repositories. If either is null, only a warning is logged and the run proceeds.
			TestStepRunHistoryEntryRepository testStepRunHistoryEntryRepository =  project.getTestStepRunHistoryEntryRepository();
			TestRunMetadataRepository testRunMetadataRepository = project.getTestRunMetadataRepository();
			if(testStepRunHistoryEntryRepository == null || testRunMetadataRepository == null)
			{
				log.warn(MessageFormat.format(
						messages.get("not.storing.test.step.run.data.latest.runs.for.testcase.0.since.there.is.no.database.repository"),
						getName()));
			}
			else
				this.addAsFirstTestRunListener(new LatestTestRunsDataCollector(testStepRunHistoryEntryRepository, testRunMetadataRepository));
		}
		// Dashboard collection does not depend on the history switch. A missing repository
		// registry only logs a warning and skips the collector.
		if(DashboardServices.isDashboardEnabled())
		{
			if(project.getDashboardRepositoryRegistry() == null)
			{
				log.warn(MessageFormat.format(
						messages.get("not.storing.test.step.run.data.latest.runs.for.testcase.0.since.there.is.no.database.repository"),
						getName()));
			}
			else
			{
				this.addAsFirstTestRunListener(new TestRunResultDbCollector(project.getDashboardRepositoryRegistry()));
			}
		}

	}

	@Override
	public WsdlTestSuitePro getTestSuite()
	{
		// The cast holds when the case was built by WsdlTestSuitePro.buildTestCase.
		return (WsdlTestSuitePro)super.getTestSuite();
	}

	public WsdlLoadTest buildLoadTest( LoadTestConfig internalLoadTestConfig )
	{
		return new WsdlLoadTestPro( this, internalLoadTestConfig );
	}

	@Override
	public SecurityTest buildSecurityTest( SecurityTestConfig internalSecurityTestConfig )
	{
		return new ProSecurityTest( this, internalSecurityTestConfig );
	}

	@Override
	protected boolean isServiceVDependent(TestStep testStep)
	{
		// A step counts as dependent either by the base rule or by being a VirtRunnerTestStep.
		if (super.isServiceVDependent(testStep) || testStep instanceof VirtRunnerTestStep)
		{
			return true;
		}
		else return false;
	}

	public void setOnReportScript( String script )
	{
		// The old value is read before the config changes, so the property-change event carries
		// both the old and the new script.
		String oldScript = getOnReportScript();
		if( !getConfig().isSetReportScript())
			getConfig().addNewReportScript();

		getConfig().getReportScript().setStringValue( script );

		// Keeps an engine that already exists in sync. If there is none yet, runReportScript reads
		// the new script from the config when it first builds one.
		if( reportScriptEngine != null )
			reportScriptEngine.setScript( script );

		notifyPropertyChanged( "onReportScript", oldScript, script );
	}

	public String getOnReportScript()
	{
		// Returns null, not an empty string, when the element was never set.
		return getConfig().isSetReportScript() ?
				getConfig().getReportScript().getStringValue() : null;
	}

	@Override
	public List<ZephyrTestItem> getZephyrTests()
	{
		String projectId = ((WsdlProjectPro)getProject()).getZephyrProjectId();
		// Without a project-level id the base implementation is used. Otherwise the tests come
		// from the shared RestClient instance for that id.
		if( projectId == null)
			return super.getZephyrTests();

		RestClient restClient = RestClient.getInstance();
		return restClient.getZephyrTests(projectId);
	}

	public Object runReportScript( WsdlTestCaseReport testCaseReport, StringToObjectMap params ) throws Exception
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
		// params and this test case.
		reportScriptEngine.setVariable( "report", testCaseReport );
		reportScriptEngine.setVariable( "params", params );
		reportScriptEngine.setVariable( "testCase", this );
		reportScriptEngine.setVariable( "log", Logging.ensureGroovyLog() );

		try
		{
			return reportScriptEngine.run();
		}
		catch (Exception ex)
		{
			// Any exception from the script is wrapped with the test case name and
			// REPORT_SCRIPT_NAME, including a ScriptException thrown by run.
			throw new ScriptException( getName(), REPORT_SCRIPT_NAME, ex );
		}
	}

	public TestPropertyHolder getReportParameters()
	{
		return reportParametersHolder;
	}

	public void addTestDebugListener(TestRunListener listener)
	{
		// Null is rejected with a RuntimeException instead of being stored.
		if (listener == null)
			throw new RuntimeException(messages.get("listener.must.not.be.null"));

		testDebugListeners.add(listener);
	}

	public void removeTestDebugListener(TestRunListener listener)
	{
		testDebugListeners.remove(listener);
	}

	public TestRunListener[] getTestDebugListeners()
	{
		// Returns a new array, so callers can iterate it while listeners are added or removed.
		return testDebugListeners.toArray(new TestRunListener[testDebugListeners.size()]);
	}


	//Debugger
	@CheckForNull
	private BreakPoints breakPoints;

	public BreakPoints getBreakPoints()
	{
		// Null for a load-test copy.
		return breakPoints;
	}

	public void setBreakPoints(BreakPoints breakPoints)
	{
		this.breakPoints = breakPoints;
	}

	public BreakPoint getTestStepBreakPointAt(int index)
	{
		// Looks up the breakpoint by the id of the step at index. It relies on breakPoints being
		// set, which holds only for cases not built for load tests.
		return getBreakPoints().getBreakPoint(getTestStepAt(index).getId());
	}

	@Override
	public void moveTestStep( int ix, int offset )
	{
    	// A zero offset is a no-op, skipping both the confirmation dialog and the assertion
    	// cleanup.
    	if (offset == 0)
    		return;
    	// Example: with 4 steps, ix 2 and offset 3, the offset becomes 4 - 2 - 1 = 1, so the step
    	// lands on the last index, 3. Only a downward overrun is clamped.
    	if (ix + offset >= getTestSteps().size() )
    	{
    		offset = getTestSteps().size() - ix - 1;
    	}
        // collect data for sources of assertions
        TestStep affectedTestStep = null;
        boolean warnUser = false;

        // Two cases are checked. An assertion step moving up passes the steps in [ix+offset, ix].
        // A non-assertion step moving down passes the assertion steps in [ix, ix+offset]. In
        // either case an assertion could end up before its source.
        TestStep step = getTestStepAt( ix );
        if( step instanceof AssertionTestStep )
        {
            checkSourceStep:
            for( int c = 0; c < getTestSteps().size(); c++ )
            {
            	// Example: ix 3 and offset -2 check c = 1..3. If the step has assertions sourced
            	// from step 1, the user is warned.
            	if( offset < 0 )
            	{
            		if( c >= ix+offset && c <= ix
                      && ((AssertionTestStep)step).getAssertionsCountForSource( getTestStepAt( c ) ) > 0 )
            		{
            			warnUser = true;
            			break checkSourceStep;
            		}
            	}
            }
        }
        else
        {
            // Mirrors the case above from the source side: each assertion step in the passed range
            // is checked for entries sourced from the moving step. Moving this step up never
            // warns.
            checkAssertTestStep:
            for( int c = 0; c < getTestSteps().size(); c++ )
            {
                affectedTestStep = getTestStepAt( c );
                if( affectedTestStep instanceof AssertionTestStep )
                {
                	if( offset > 0 )
                	{
                        if( c >= ix && c <= ix+offset
                        	&& ((AssertionTestStep)affectedTestStep).getAssertionsCountForSource( step ) > 0 )
                        {
                            warnUser = true;
                            break checkAssertTestStep;
                        }
                	}
                }
            }
        }
        // Declining the dialog aborts the whole move, leaving the steps and the assertion entries
        // untouched.
        if( warnUser)
        {
            if( !UISupport.confirmExtendedInfo(
            		messages.get("move.test.step"), "",
            		messages.get("this.action.may.cause.losing.assertion.entries.if.they.are.asserting.sources.after.the.assertionteststep.do.you.want.to.continue"),
                  new Dimension( 500, 200 ) ) )
            {
                return;
            }
        }
        // remove assertion entries for source steps that will be outside
        // affected TestSteps are source TestSteps
        if( step instanceof AssertionTestStep )
        {
            // Uses the same ranges and conditions as the warning scan, so exactly the entries the
            // user was warned about are removed before the base move reorders the steps.
            for( int c = 0; c < getTestSteps().size(); c++ )
            {
            	if( offset < 0 )
            	{
                    if( c >= ix+offset && c <= ix
                      && ((AssertionTestStep)step).getAssertionsCountForSource( getTestStepAt( c ) ) > 0 )
                    {
                        ((AssertionTestStep)step).removeAssertionEntriesBySourceId( getTestStepAt( c ).getId() );
                    }
            	}
            }
        }
        else
        {
            for( int c = 0; c < getTestSteps().size(); c++ )
            {
                affectedTestStep = getTestStepAt( c );
                if( affectedTestStep instanceof AssertionTestStep )
                {
                	if( offset > 0 )
                	{
                        if( c >= ix && c <= ix+offset
                        	&& ((AssertionTestStep)affectedTestStep).getAssertionsCountForSource( step ) > 0 )
                        {
                            ((AssertionTestStep)affectedTestStep).removeAssertionEntriesBySourceId( step.getId() );
                        }
                	}
                }
            }
        }
        // The base move receives the offset after any clamping.
        super.moveTestStep(ix, offset);
    }

	@Override
	public void removeTestStep(WsdlTestStep testStep)
	{
		// Entries in every assertion step that name this step as a source are dropped first, then
		// its breakpoint, and then the step itself via super.
		for (AssertionTestStep assertionTestStep : getTestStepsOfType(AssertionTestStep.class))
		{
			assertionTestStep.removeAssertionEntriesBySourceId(testStep.getId());
		}
		// breakPoints is set only for test cases not built for load tests. For a load-test copy
		// it is null and there is nothing to remove.
		if (breakPoints != null)
			breakPoints.removeBreakPoint(testStep.getId());
		super.removeTestStep(testStep);
	}

	@Override
	public void resetConfigOnMove(TestCaseConfig newTestCaseConfig)
	{
		// The base reset runs first, so getConfig() already returns the new config whose
		// breakpoint list is handed to BreakPoints.
		super.resetConfigOnMove(newTestCaseConfig);
		if (breakPoints != null)
			breakPoints.resetConfigOnMove(getConfig().getBreakPointsList());
	}
}
