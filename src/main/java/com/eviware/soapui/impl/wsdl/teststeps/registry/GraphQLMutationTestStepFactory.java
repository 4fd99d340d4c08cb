/*
 * Supplies GraphQL mutation steps on top of the shared schema-aware GraphQL factory, passing it
 * the MUTATION operation group. Configs made from an operation or a request come from the
 * superclass and then get GRAPHQL_MUTATION_TYPE written over their type. Configs made from a test
 * case also report an analytics event for where creation started. canAddTestStepToTestCase refuses
 * unless the project has a GraphQL service with at least one mutation.
 */
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.GraphQLOperationGroupEnumConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.graphql.GraphQLOperation;
import com.eviware.soapui.impl.graphql.GraphQLRequest;
import com.eviware.soapui.impl.graphql.GraphQLService;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.GraphQLMutationTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.editor.testcase.AddGraphQLMutationFromToolbar;
import com.welvitro.analytics.impl.events.mainmenu.testcase.AddGraphQLMutationFromTestCaseMainMenu;
import com.welvitro.analytics.impl.events.navigator.graphql.AddGraphQLMutationStepFromNavigator;

public class GraphQLMutationTestStepFactory extends GraphQLTestRequestTestStepWithSchemaFactory {

	private static final MessageSupport messages = MessageSupport.getMessages(GraphQLMutationTestStepFactory.class);
	public static final String GRAPHQL_MUTATION_TYPE = "graphqltestmutationrequest";

	public static final String ICON_NAME = "/gql-mutation-default.svg";

	public GraphQLMutationTestStepFactory() {
		super(GRAPHQL_MUTATION_TYPE, messages.get("GraphQLMutationTestStepFactory.TestStep.Name"), messages.get("GraphQLMutationTestStepFactory.TestStep.Description"), ICON_NAME, GraphQLOperationGroupEnumConfig.MUTATION.toString(), 8);
	}

	@Override
	public WsdlTestStep buildTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
		return new GraphQLMutationTestStep(testCase, config, forLoadTest);
	}

	@Override
	public TestStepConfig createNewTestStep(WsdlTestCase testCase, String name, Source source) {
		// This calls the two-argument form, which this class does not override, so the config
		// comes straight from the superclass; the source only picks the analytics event.
		TestStepConfig testStepConfig = super.createNewTestStep(testCase, name);

		// A null source records no event, and any Source value other than the three below also
		// leaves the switch without one.
		if (source != null) {
			switch (source) {
				case TOOLBAR:
					Analytics.getAnalyticsManager().trackEvent(new AddGraphQLMutationFromToolbar());
					break;
				case MAIN_MENU:
					Analytics.getAnalyticsManager().trackEvent(new AddGraphQLMutationFromTestCaseMainMenu());
					break;
				case NAVIGATOR:
					Analytics.getAnalyticsManager().trackEvent(new AddGraphQLMutationStepFromNavigator());
					break;
			}
		}
		return testStepConfig;
	}

	@Override
	public TestStepConfig createNewTestStep(GraphQLOperation operation, String name) {
		TestStepConfig testStepConfig = super.createNewTestStep(operation, name);
		// The superclass's type is overwritten so the config carries the mutation type.
		testStepConfig.setType(GRAPHQL_MUTATION_TYPE);
		return testStepConfig;
	}

	@Override
	public TestStepConfig createConfig(GraphQLRequest request, String stepName) {
		TestStepConfig testStepConfig = super.createConfig(request, stepName);
		testStepConfig.setType(GRAPHQL_MUTATION_TYPE);
		return testStepConfig;
	}

	@Override
	public boolean canAddTestStepToTestCase(WsdlTestCase testCase) {
		// A refusal from the superclass is returned at once, without showing the error below.
		if (!super.canAddTestStepToTestCase(testCase)) {
			return false;
		}

		for (Interface iface : testCase.getTestSuite().getProject().getInterfaceList()) {
			// Non-GraphQL interfaces and services with an empty mutations group are skipped, and
			// the first qualifying service ends the scan with true. For example, a project whose
			// only GraphQL service has queries and no mutations falls through to the error.
			if (!(iface instanceof GraphQLService) || ((GraphQLService) iface).getMutationsGroup().getOperationCount() <= 0) {
				continue;
			}

			return true;
		}

		// This is also reached when the project has no interfaces at all.
		UISupport.showErrorMessage(messages.get("GraphQLMutationTestStepFactory.TestStep.Error.NoOperation"));
		return false;
	}
}
