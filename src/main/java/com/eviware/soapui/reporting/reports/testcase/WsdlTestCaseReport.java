/*
 * Builds the summary report for a test case. The constructor records the overview entries:
 * project, suite, test case name, description and active environment. It also records three
 * counts: test steps, assertions and load tests. Before each generation, onGenerate replaces the
 * environment entry and the assertion count with current values. It then runs the test case's
 * report script, so the script sees the refreshed metrics. Report parameters come from the test
 * case itself.
 */
package com.eviware.soapui.reporting.reports.testcase;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.environment.EnvironmentUtils;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.LoadTest;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.util.ModelItemIconFactory;
import com.eviware.soapui.reporting.reports.common.StaticMetricProvider;
import com.eviware.soapui.reporting.reports.support.MetricsSupport;
import com.eviware.soapui.reporting.support.AbstractModelItemReport;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.welvitro.ready.core.Logging;

public class WsdlTestCaseReport extends AbstractModelItemReport<WsdlTestCasePro>
{

	/**
	 * Resolves the message IDs below into the labels used both as the overview category name and
	 * as the metric names.
	 */
	private static final MessageSupport messages = MessageSupport.getMessages( WsdlTestCaseReport.class );
	private static final String OVERVIEW_CATEGORY_ID = "WsdlTestCaseReport.overview_category";
	private static final String PROJECT_PROPERTY_NAME_ID = "WsdlTestCaseReport.project_property_name";
	private static final String TESTSUITE_PROPERTY_NAME_ID = "WsdlTestCaseReport.testsuite_property_name";
	private static final String TESTCASE_NAME_PROPERTY_NAME_ID = "WsdlTestCaseReport.testcase_name_property_name";
	private static final String DESCRIPTION_PROPERTY_NAME_ID = "WsdlTestCaseReport.description_property_name";
	private static final String ENVIRONMENT_PROPERTY_NAME_ID = "WsdlTestCaseReport.environment_property_name";
	private static final String NUMBER_OF_TESTSTEPS_PROPERTY_NAME_ID = "WsdlTestCaseReport.number_of_teststeps_property_name";
	private static final String NUMBER_OF_ASSERTIONS_PROPERTY_NAME_ID = "WsdlTestCaseReport.number_of_assertions_property_name";
	private static final String NUMBER_OF_LOADTESTS_PROPERTY_NAME_ID = "WsdlTestCaseReport.number_of_loadtests_property_name";

	/**
	 * Shared by the constructor and onGenerate, so the refreshed environment entry keeps the same
	 * icon.
	 */
	private static final String ENVIRONMENT_ICON_PATH = "/environments_toolbar_icon.png";

	public WsdlTestCaseReport( WsdlTestCasePro testCase )
	{
		super( testCase, true, ReportTypeConfig.TESTCASE );
		// The category overload groups these five entries under the overview category. The chained
		// calls require the test case to have a test suite and a project.
		addMetric( messages.get( OVERVIEW_CATEGORY_ID ), messages.get( PROJECT_PROPERTY_NAME_ID ), testCase
				.getTestSuite().getProject().getName(), ModelItemIconFactory.getIconPath( Project.class ) );
		addMetric( messages.get( OVERVIEW_CATEGORY_ID ), messages.get( TESTSUITE_PROPERTY_NAME_ID ), testCase
				.getTestSuite().getName(), ModelItemIconFactory.getIconPath( TestSuite.class ) );
		addMetric( messages.get( OVERVIEW_CATEGORY_ID ), messages.get( TESTCASE_NAME_PROPERTY_NAME_ID ), testCase
				.getName(), ModelItemIconFactory.getIconPath( TestCase.class ) );
		// The description entry is added without an icon.
		addMetric( messages.get( OVERVIEW_CATEGORY_ID ), messages.get( DESCRIPTION_PROPERTY_NAME_ID ),
				testCase.getDescription(), null );
		// Records the environment active at construction; onGenerate overwrites it later.
		addMetric( messages.get( OVERVIEW_CATEGORY_ID ), messages.get( ENVIRONMENT_PROPERTY_NAME_ID ),
				EnvironmentUtils.getActiveEnvironmentName( testCase ), ENVIRONMENT_ICON_PATH );
		// The count metrics use the overload without a category.
		addMetric( messages.get( NUMBER_OF_TESTSTEPS_PROPERTY_NAME_ID ), getModelItem().getTestStepCount(),
				ModelItemIconFactory.getIconPath( TestStep.class ) );
		// Computed from the step list as it stands at construction; onGenerate recomputes it.
		addMetric( messages.get( NUMBER_OF_ASSERTIONS_PROPERTY_NAME_ID ),
				MetricsSupport.getAssertionCount( getModelItem().getTestStepList() ),
				ModelItemIconFactory.getIconPath( TestAssertion.class ) );
		addMetric( messages.get( NUMBER_OF_LOADTESTS_PROPERTY_NAME_ID ), getModelItem().getLoadTestCount(),
				ModelItemIconFactory.getIconPath( LoadTest.class ) );
	}

	public String getTestSuiteName()
	{
		return getModelItem().getName();
	}

	public String getProjectName()
	{
		return getModelItem().getTestSuite().getProject().getName();
	}

	@Override
	public void onGenerate( StringToObjectMap params )
	{
		try
		{
			// Swaps in a fixed-value provider holding the environment active at generation time
			// rather than at construction.
			updateMetric( messages.get( OVERVIEW_CATEGORY_ID ), new StaticMetricProvider(
					messages.get( ENVIRONMENT_PROPERTY_NAME_ID ), EnvironmentUtils.getActiveEnvironmentName( getModelItem() ),
					ENVIRONMENT_ICON_PATH ) );
			// Recounts the assertions so that steps or assertions changed since construction are
			// reflected.
			updateMetric( messages.get( NUMBER_OF_ASSERTIONS_PROPERTY_NAME_ID ),
					MetricsSupport.getAssertionCount( getModelItem().getTestStepList() ),
					ModelItemIconFactory.getIconPath( TestAssertion.class ) );
			// Runs last, after both updates, and receives this report and the generation
			// parameters.
			getModelItem().runReportScript( this, params );
		}
		catch( Exception e )
		{
			// Any exception, including one thrown by the script, is logged and not rethrown;
			// onGenerate then returns normally, with any updates made before the failure kept.
			Logging.logError( e );
		}
	}

	@Override
	public TestPropertyHolder getModelItemReportParameters()
	{
		// Delegates to the test case, so the parameters available to the report are defined on the
		// test case.
		return getModelItem().getReportParameters();
	}

}
