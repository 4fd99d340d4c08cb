/*
 * Builds the top-level report for a project as categories of metrics. These cover overview data
 * (file, script language and environment), one entry per interface, counts of suites, cases, steps
 * and assertions, and counts of virtual services, operations and responses for each protocol. The
 * constructor adds every metric once. onGenerate refreshes only the environment and the four test
 * counts, then runs the project's report script. The interface and virtual-service entries keep
 * their constructor values. A private run listener records the active environment when each
 * project run ends, so the Environment metric shows the environment of the last run.
 */
package com.eviware.soapui.reporting.reports.project;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.rest.mock.RestMockAction;
import com.eviware.soapui.impl.rest.mock.RestMockResponse;
import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.environment.EnvironmentUtils;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.support.ProjectMetrics;
import com.eviware.soapui.model.support.ProjectRunListenerAdapter;
import com.eviware.soapui.model.testsuite.ProjectRunContext;
import com.eviware.soapui.model.testsuite.ProjectRunner;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.util.ModelItemIconFactory;
import com.eviware.soapui.reporting.support.AbstractModelItemReport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.welvitro.ready.core.Logging;

public class WsdlProjectReport extends AbstractModelItemReport<WsdlProjectPro>
{

	private static final String OVERVIEW_CATEGORY = "Overview";
	private static final String VIRT_SUMMARY_CATEGORY = "Virtual Service Summary";

	/**
	 * These category names act as keys: each updateMetric call in onGenerate must use the same
	 * string that the constructor passed to addMetric.
	 */
	private static final String NUMBER_OF_TEST_STEPS_CATEGORY = "Number of TestSteps";
	private static final String NUMBER_OF_ASSERTIONS_CATEGORY = "Number of Assertions";
	private static final String NUMBER_OF_TEST_SUITES_CATEGORY = "Number of TestSuites";
	private static final String NUMBER_OF_TEST_CASES_CATEGORY = "Number of TestCases";

	private final static String ENVIRONMENT = "Environment";
	/**
	 * The same icon path is passed to both addMetric and updateMetric for the Environment entry.
	 */
	private final static String env_icon = "/environments_toolbar_icon.png";

	/**
	 * Field initializers run after the superclass constructor, so getModelItem is usable here.
	 * Because lastRunEnvironment is still null at this point, the initial value is the project's
	 * active environment name.
	 */
	private String lastRunEnvironment = getLastRunEnvironment();

	public WsdlProjectReport( WsdlProjectPro project )
	{
		super( project, true, ReportTypeConfig.PROJECT );

		// Registering in the constructor means any run that finishes after this report exists
		// updates lastRunEnvironment.
		project.addProjectRunListener( new ProjectRunListener() );

		ProjectMetrics projectMetrics = new ProjectMetrics( project );

		addMetric( OVERVIEW_CATEGORY, "File", project.getPath(), "project.png" );
		addMetric( OVERVIEW_CATEGORY, "Scripting Language", project.getDefaultScriptLanguage(),
				"groovy_script_step.png" );
		addMetric( OVERVIEW_CATEGORY, ENVIRONMENT, lastRunEnvironment, env_icon );

		// Adds one Interface Summary row per interface, named after the interface and valued by
		// its definition. Every interface must be an AbstractInterface, or the cast throws
		// ClassCastException.
		for( Interface iface : project.getInterfaceList() )
		{
			addMetric( "Interface Summary", iface.getName(), ( ( AbstractInterface<?, ?> )iface ).getDefinition(),
					"interface.png" );
		}

		// Here the TestSuite count comes from the project itself, while onGenerate takes it from
		// ProjectMetrics.
		addMetric( NUMBER_OF_TEST_SUITES_CATEGORY, project.getTestSuiteCount(),
				ModelItemIconFactory.getIconPath( TestSuite.class ) );
		addMetric( NUMBER_OF_TEST_CASES_CATEGORY, projectMetrics.getTestCaseCount(),
				ModelItemIconFactory.getIconPath( TestCase.class ) );
		addMetric( NUMBER_OF_TEST_STEPS_CATEGORY, projectMetrics.getTestStepCount(),
				ModelItemIconFactory.getIconPath( TestStep.class ) );
		addMetric( NUMBER_OF_ASSERTIONS_CATEGORY, projectMetrics.getAssertionCount(),
				ModelItemIconFactory.getIconPath( TestAssertion.class ) );

		// Virtual-service metrics are computed only here, and onGenerate does not refresh them, so
		// they describe the project as it was when the report was created.
		addMetric( VIRT_SUMMARY_CATEGORY, "Number of SOAP Virtual Services", project.getMockServiceCount(),
				ModelItemIconFactory.getIconPath( MockService.class ) );
		addMetric( VIRT_SUMMARY_CATEGORY, "Number of SOAP VirtOperations", projectMetrics.getMockOperationCount(),
				ModelItemIconFactory.getIconPath( MockOperation.class ) );
		addMetric( VIRT_SUMMARY_CATEGORY, "Number of SOAP Virtual Service Responses",
				projectMetrics.getMockResponseCount(), ModelItemIconFactory.getIconPath( GenericMockResponse.class ) );

		addMetric( VIRT_SUMMARY_CATEGORY, "Number of REST Virtual Services", project.getRestMockServiceCount(),
				ModelItemIconFactory.getIconPath( RestMockService.class ) );
		addMetric( VIRT_SUMMARY_CATEGORY, "Number of REST VirtOperations", projectMetrics.getRestMockActionCount(),
				ModelItemIconFactory.getIconPath( RestMockAction.class ) );
		addMetric( VIRT_SUMMARY_CATEGORY, "Number of REST VirtResponses", projectMetrics.getRestMockResponseCount(),
				ModelItemIconFactory.getIconPath( RestMockResponse.class ) );

		// The JMS, JDBC and TCP entries use fixed resource icon paths instead of
		// ModelItemIconFactory lookups.
		addMetric( VIRT_SUMMARY_CATEGORY, "Number of JMS Virtual Services", projectMetrics.getJmsMockServiceCount(),
				"/jms_virt.svg" );
		addMetric( VIRT_SUMMARY_CATEGORY, "Number of JMS Routes", projectMetrics.getJmsRouteCount(), "/jms_route.png" );
		addMetric( VIRT_SUMMARY_CATEGORY, "Number of JMS VirtResponses", projectMetrics.getJmsVirtResponseCount(),
				"/jms_response.png" );

		addMetric( VIRT_SUMMARY_CATEGORY, "Number of JDBC Virtual Services", projectMetrics.getJdbcMockServiceCount(),
				"/jdbc_virt.svg" );
		addMetric( VIRT_SUMMARY_CATEGORY, "Number of JDBC Virtual Service Operations",
				projectMetrics.getJdbcOperationCount(), "/jdbc_virt.svg" );
		addMetric( VIRT_SUMMARY_CATEGORY, "Number of JDBC VirtResponses", projectMetrics.getJdbcVirtResponseCount(),
				"/jdbc_virt.svg" );

		addMetric( VIRT_SUMMARY_CATEGORY, "Number of TCP Virtual Services", projectMetrics.getTcpMockServiceCount(),
				"/jdbc_virt.svg" );
		addMetric( VIRT_SUMMARY_CATEGORY, "Number of TCP Virtual Service Operations",
				projectMetrics.getTcpOperationCount(), "/jdbc_virt.svg" );
		addMetric( VIRT_SUMMARY_CATEGORY, "Number of TCP VirtResponses", projectMetrics.getTcpVirtResponseCount(),
				"/jdbc_virt.svg" );

	}

	/**
	 * Returns the recorded last-run name, falling back to the currently active environment when
	 * that name is null or empty. Before any run it gives the active environment. After a run in
	 * an environment named QA, it keeps returning QA even if the active environment later changes.
	 */
	private String getLastRunEnvironment()
	{
		return StringUtils.isNullOrEmpty( lastRunEnvironment ) ?
				EnvironmentUtils.getActiveEnvironmentName( getModelItem() ) : lastRunEnvironment;
	}

	public void onGenerate( StringToObjectMap params )
	{
		try
		{
			// A fresh ProjectMetrics is built on every call, so the counts include suites, cases,
			// steps and assertions added since construction.
			ProjectMetrics projectMetrics = new ProjectMetrics( getModelItem() );
			updateMetric( OVERVIEW_CATEGORY, ENVIRONMENT, getLastRunEnvironment(), env_icon );
			updateMetric( NUMBER_OF_TEST_SUITES_CATEGORY, projectMetrics.getTestSuiteCount(),
					ModelItemIconFactory.getIconPath( TestSuite.class ) );
			updateMetric( NUMBER_OF_TEST_CASES_CATEGORY, projectMetrics.getTestCaseCount(),
					ModelItemIconFactory.getIconPath( TestCase.class ) );
			updateMetric( NUMBER_OF_TEST_STEPS_CATEGORY, projectMetrics.getTestStepCount(),
					ModelItemIconFactory.getIconPath( TestStep.class ) );
			updateMetric( NUMBER_OF_ASSERTIONS_CATEGORY, projectMetrics.getAssertionCount(),
					ModelItemIconFactory.getIconPath( TestAssertion.class ) );

			// The report script runs after the metrics are updated, so it sees the refreshed
			// values.
			getModelItem().runReportScript( this, params );
		}
		catch( Exception e )
		{
			// Any exception from the metrics or the script is logged and not rethrown to the
			// caller.
			Logging.logError( e );
		}
	}

	@Override
	public TestPropertyHolder getModelItemReportParameters()
	{
		// This report exposes no parameter holder.
		return null;
	}

	/**
	 * Only afterRun is overridden; all other run events keep the adapter's behaviour.
	 */
	private class ProjectRunListener extends ProjectRunListenerAdapter
	{
		@Override
		public void afterRun( ProjectRunner projectRunner, ProjectRunContext runContext )
		{
			// The name is read from the runner's project at the moment the run ends.
			lastRunEnvironment = EnvironmentUtils.getActiveEnvironmentName( projectRunner.getProject() );
		}
	}
}
