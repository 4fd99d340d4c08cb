/*
 * Supplies GraphQL query steps on top of the shared schema-aware GraphQL factory, passing it the
 * QUERY operation group. Creation from a test case reuses the superclass config and logs an
 * analytics event for the toolbar, main menu or navigator. The operation and request paths reuse
 * the superclass config but stamp GRAPHQL_QUERY_TYPE on it. Adding a step is allowed only if some
 * GraphQL service in the project has at least one query.
 */
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.GraphQLOperationGroupEnumConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.graphql.GraphQLOperation;
import com.eviware.soapui.impl.graphql.GraphQLRequest;
import com.eviware.soapui.impl.graphql.GraphQLService;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.GraphQLQueryTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.editor.testcase.AddGraphQLQueryFromToolbar;
import com.welvitro.analytics.impl.events.mainmenu.testcase.AddGraphQLQueryFromTestCaseMainMenu;
import com.welvitro.analytics.impl.events.navigator.graphql.AddGraphQLQueryStepFromNavigator;

public class GraphQLQueryTestStepFactory extends GraphQLTestRequestTestStepWithSchemaFactory {

	private static final MessageSupport messages = MessageSupport.getMessages(GraphQLQueryTestStepFactory.class);
	public static final String GRAPHQL_QUERY_TYPE = "graphqltestqueryrequest";

	public static final String ICON_NAME = "/gql-query-default.svg";

	public GraphQLQueryTestStepFactory() {
		super(GRAPHQL_QUERY_TYPE, messages.get("GraphQLQueryTestStepFactory.TestStep.Name"), messages.get("GraphQLQueryTestStepFactory.TestStep.Description"), ICON_NAME, GraphQLOperationGroupEnumConfig.QUERY.toString(), 7);
	}

	@Override
	public TestStepConfig createNewTestStep(WsdlTestCase testCase, String name, Source source) {
		// The two-argument form is not overridden here, so the config is whatever the superclass
		// builds; source affects only which event is tracked.
		TestStepConfig testStepConfig = super.createNewTestStep(testCase, name);

		// Without a source, no event is tracked. Source values outside the three cases are
		// likewise ignored by the switch.
		if (source != null) {
			switch (source) {
				case TOOLBAR:
					Analytics.getAnalyticsManager().trackEvent(new AddGraphQLQueryFromToolbar());
					break;
				case MAIN_MENU:
					Analytics.getAnalyticsManager().trackEvent(new AddGraphQLQueryFromTestCaseMainMenu());

					break;
				case NAVIGATOR:
					Analytics.getAnalyticsManager().trackEvent(new AddGraphQLQueryStepFromNavigator());

					break;
			}
		}
		return testStepConfig;
	}

	@Override
	public TestStepConfig createNewTestStep(GraphQLOperation operation, String name) {
		TestStepConfig testStepConfig = super.createNewTestStep(operation, name);
		// The superclass type is replaced so this config is marked as a query step.
		testStepConfig.setType(GRAPHQL_QUERY_TYPE);
		return testStepConfig;
	}

	@Override
	public WsdlTestStep buildTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {

		return new GraphQLQueryTestStep(testCase, config, forLoadTest);
	}

	@Override
	public TestStepConfig createConfig(GraphQLRequest request, String stepName) {
		TestStepConfig testStepConfig = super.createConfig(request, stepName);
		// The same retyping as the operation path, applied to configs built from an existing
		// request.
		testStepConfig.setType(GRAPHQL_QUERY_TYPE);
		return testStepConfig;
	}

	@Override
	public boolean canAddTestStepToTestCase(WsdlTestCase testCase) {
		// The superclass veto is returned directly, and no error message is shown for it.
		if (!super.canAddTestStepToTestCase(testCase)) {
			return false;
		}

		for (Interface iface : testCase.getTestSuite().getProject().getInterfaceList()) {
			// Interfaces that are not GraphQL services, or whose queries group holds no
			// operations, are passed over. The first service with a query returns true, so a
			// project with only mutations reaches the error.
			if (!(iface instanceof GraphQLService) || ((GraphQLService) iface).getQueriesGroup().getOperationCount() <= 0) {
				continue;
			}

			return true;
		}

		// This also fires for a project with an empty interface list.
		UISupport.showErrorMessage(messages.get("GraphQLQueryTestStepFactory.TestStep.Error.NoOperation"));
		return false;
	}
}
