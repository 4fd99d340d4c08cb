/*
 * Builds test step configurations for GraphQL requests tied to a schema. The user picks either an
 * operation or an existing request in a dialog filtered by this factory's operation type.
 * createNewTestStep(testCase, name) shows that dialog and dispatches on the type of the selection
 * to one of two public builders, and both builders go through createRequestConfig and then
 * createTestStepConfig. Subclasses supply the type name, display data, icon, order and operation
 * type string.
 */
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.GraphQLRequestConfig;
import com.eviware.soapui.config.GraphQLTestRequestWithSchemaConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.graphql.GraphQLOperation;
import com.eviware.soapui.impl.graphql.GraphQLRequest;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.readydialog.support.AddGraphQLTestRequestDialog;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.ui.action.EnterMissingLicenseAction;

import java.nio.charset.StandardCharsets;

abstract class GraphQLTestRequestTestStepWithSchemaFactory extends LicenseDependentTestStepFactory {
	/**
	 * Passed unchanged to the dialog to limit what it offers, and set once in the constructor.
	 */
	private String operationType;

	public GraphQLTestRequestTestStepWithSchemaFactory(String typeName, String name, String description,String pathToIcon,String operationType, int order) {
		super(typeName, name, description, pathToIcon, order);
		this.operationType = operationType;
	}

	@Override
	public TestStepConfig createNewTestStep(WsdlTestCase testCase, String name) {
		WsdlProject project = testCase.getTestSuite().getProject();
		AddGraphQLTestRequestDialog addTestRequestDialog = UISupport.createAddGraphQLTestRequestDialog(project,operationType);
		addTestRequestDialog.setVisible(true);
		// Any selection other than an operation or a request, including null, makes the method
		// return null, so no step config is produced.
		Object selection = addTestRequestDialog.getSelection();
		if( selection instanceof GraphQLOperation ) {
			return createNewTestStep((GraphQLOperation) selection, name);
		}
		else if( selection instanceof GraphQLRequest ) {
			return createConfig((GraphQLRequest) selection, name);
		}
		else {
			return null;
		}
	}

	/**
	 * The nested request always gets the step name and UTF-8 encoding. With a null operation, the
	 * interface, operation name and operation type stay unset.
	 */
	private GraphQLTestRequestWithSchemaConfig createRequestConfig(GraphQLOperation operation, String name) {
		GraphQLTestRequestWithSchemaConfig graphQLRequestStepConfig = GraphQLTestRequestWithSchemaConfig.Factory.newInstance();
		GraphQLRequestConfig graphQLRequestConfig = graphQLRequestStepConfig.addNewRequest();
		graphQLRequestConfig.setName(name);
		graphQLRequestConfig.setEncoding(StandardCharsets.UTF_8.name());

		if (operation != null) {
			graphQLRequestStepConfig.setInterface(operation.getInterface().getName());
			graphQLRequestStepConfig.setOperationName(operation.getName());
			graphQLRequestStepConfig.setOperationType(operation.getType());
		}
		return graphQLRequestStepConfig;
	}


	private TestStepConfig createTestStepConfig(GraphQLTestRequestWithSchemaConfig requestConfig, String name) {
		TestStepConfig testStepConfig = TestStepConfig.Factory.newInstance();
		testStepConfig.setConfig(requestConfig);
		testStepConfig.setName(name);

		return testStepConfig;
	}

	public TestStepConfig createNewTestStep(GraphQLOperation operation, String name) {
		GraphQLTestRequestWithSchemaConfig graphQLRequestStepConfig = createRequestConfig(operation, name);
		return createTestStepConfig(graphQLRequestStepConfig, name);
	}

	public TestStepConfig createConfig(GraphQLRequest request, String stepName) {
		// Called before the copy so that anything the request writes into its config on save is
		// included.
		request.beforeSave();
		GraphQLOperation operation = request.getOperation();
		GraphQLTestRequestWithSchemaConfig graphQLRequestStepConfig = createRequestConfig(operation, stepName);
		// XmlBeans set replaces the nested request's content with the copy, so the name and
		// encoding written by createRequestConfig give way to the source request's own values.
		graphQLRequestStepConfig.getRequest().set(request.getConfig().copy());
		return createTestStepConfig(graphQLRequestStepConfig, stepName);
	}

	@Override
	public boolean canAddTestStepToTestCase(WsdlTestCase testCase) {
		return EnterMissingLicenseAction.promptForLicenseIfNotPresent(LicensedModule.SoapUIPro);
	}


	public boolean canCreate() {
		return true;
	}
}
