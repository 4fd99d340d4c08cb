package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.GraphQLTestRequestWithSchemaConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.graphql.GraphQLOperation;
import com.eviware.soapui.impl.graphql.GraphQLOperationGroup;
import com.eviware.soapui.impl.graphql.GraphQLService;
import com.eviware.soapui.impl.graphql.GraphQLTestRequest;
import com.eviware.soapui.impl.graphql.GraphQLTestRequestWithSchema;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionsListener;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the program's plain GraphQL request step, which the tree names but does not hold.
 * Its config names the GraphQL operation it sends (service, kind and name) and holds its request;
 * a run sends the request through the HTTP transport and asserts the answer.
 */
public class GraphQLTestRequestTestStep extends WsdlTestStepWithProperties implements GraphQLTestRequestStepInterface {
    private GraphQLTestRequest testRequest;

    public GraphQLTestRequestTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config, true, forLoadTest);
        GraphQLTestRequestWithSchemaConfig stepConfig = config.getConfig() == null
                ? (GraphQLTestRequestWithSchemaConfig) config.addNewConfig().changeType(GraphQLTestRequestWithSchemaConfig.type)
                : (GraphQLTestRequestWithSchemaConfig) config.getConfig().changeType(GraphQLTestRequestWithSchemaConfig.type);
        GraphQLOperation operation = findOperation(stepConfig);
        if (operation != null) {
            testRequest = new GraphQLTestRequestWithSchema(operation,
                    stepConfig.getRequest() == null ? stepConfig.addNewRequest() : stepConfig.getRequest(), this, forLoadTest);
            testRequest.setName(config.getName());
        }
    }

    /** The operation the config names: its service, and the operation of its kind with its name. */
    private GraphQLOperation findOperation(GraphQLTestRequestWithSchemaConfig stepConfig) {
        Object service = getProject() == null || stepConfig.getInterface() == null ? null
                : getProject().getInterfaceByName(stepConfig.getInterface());
        if (!(service instanceof GraphQLService)) {
            return null;
        }
        GraphQLOperationGroup group = GraphQLOperationGroup.MUTATION.equals(stepConfig.getOperationType())
                ? ((GraphQLService) service).getMutationsGroup() : ((GraphQLService) service).getQueriesGroup();
        return group.getOperationByName(stepConfig.getOperationName());
    }

    @Override
    public void beforeSave() {
        super.beforeSave();
        if (testRequest != null) {
            testRequest.beforeSave();
        }
    }

    public GraphQLTestRequest getTestRequest() {
        return testRequest;
    }

    @Override
    public GraphQLService getInterface() {
        return testRequest == null ? null : testRequest.getInterface();
    }

    @Override
    public GraphQLTestRequest getHttpRequest() {
        return testRequest;
    }

    // assertions are those of the request

    public TestAssertion addAssertion(String selection) {
        return testRequest == null ? null : testRequest.addAssertion(selection);
    }

    public void removeAssertion(TestAssertion assertion) {
        if (testRequest != null) {
            testRequest.removeAssertion(assertion);
        }
    }

    public int getAssertionCount() {
        return testRequest == null ? 0 : testRequest.getAssertionCount();
    }

    public TestAssertion getAssertionAt(int index) {
        return testRequest.getAssertionAt(index);
    }

    public List<TestAssertion> getAssertionList() {
        return testRequest == null ? new ArrayList<>() : testRequest.getAssertionList();
    }

    public String getAssertableContent() {
        return testRequest == null ? null : testRequest.getAssertableContent();
    }

    public String getAssertableContentAsXml() {
        return testRequest == null ? null : testRequest.getAssertableContentAsXml();
    }

    public String getDefaultAssertableContent() {
        return testRequest == null ? null : testRequest.getDefaultAssertableContent();
    }

    public TestStep getTestStep() {
        return this;
    }

    public Assertable.AssertionStatus getAssertionStatus() {
        return testRequest == null ? Assertable.AssertionStatus.UNKNOWN : testRequest.getAssertionStatus();
    }

    public void addAssertionsListener(AssertionsListener listener) {
        if (testRequest != null) {
            testRequest.addAssertionsListener(listener);
        }
    }

    public void removeAssertionsListener(AssertionsListener listener) {
        if (testRequest != null) {
            testRequest.removeAssertionsListener(listener);
        }
    }

    public PropertyExpansion[] getPropertyExpansions() {
        return testRequest == null ? new PropertyExpansion[0] : testRequest.getPropertyExpansions();
    }

    public void propertyChange(PropertyChangeEvent evt) {
    }

    protected void setTestRequest(GraphQLTestRequest testRequest) {
        this.testRequest = testRequest;
    }

    /** Sends the request in the run's context and asserts the response it gets. */
    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext testRunContext) {
        return RequestStepSubmit.run(new RestRequestStepResult(this), testRequest, testRequest, testRunContext);
    }
}
