package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.GraphQLTestRequestWithSchemaConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.graphql.GraphQLOperation;
import com.eviware.soapui.impl.graphql.GraphQLService;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.GraphQLTestRequestTestStep;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.UISupport;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the program's GraphQL request step factory, which the tree names but does not hold.
 * A new step asks for the GraphQL operation of the project it sends, and starts from that
 * operation's first request.
 */
public class GraphQLTestRequestTestStepFactory extends WsdlTestStepFactory {
    public static final String TYPE = "graphqlrequest";

    public GraphQLTestRequestTestStepFactory() {
        super(TYPE, "GraphQL Request", "Sends a GraphQL request", "/graphql-request.svg", 6);
    }

    @Override
    public WsdlTestStep buildTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        return new GraphQLTestRequestTestStep(testCase, config, forLoadTest);
    }

    @Override
    public TestStepConfig createNewTestStep(WsdlTestCase testCase, String name) {
        Map<String, GraphQLOperation> operations = new LinkedHashMap<>();
        for (Interface iface : testCase.getProject().getInterfaceList()) {
            if (iface instanceof GraphQLService) {
                for (GraphQLOperation operation : ((GraphQLService) iface).getAllGraphQLOperations()) {
                    operations.put(iface.getName() + " " + operation.getOperationGroup().getName() + " "
                            + operation.getName(), operation);
                }
            }
        }
        if (operations.isEmpty()) {
            UISupport.showErrorMessage("The project has no GraphQL operation to send");
            return null;
        }
        GraphQLOperation operation = operations.get(UISupport.prompt("GraphQL operation of the request",
                "New GraphQL Request", operations.keySet().toArray()));
        if (operation == null) {
            return null;
        }
        GraphQLTestRequestWithSchemaConfig stepConfig = GraphQLTestRequestWithSchemaConfig.Factory.newInstance();
        stepConfig.setInterface(operation.getInterface().getName());
        stepConfig.setOperationName(operation.getName());
        stepConfig.setOperationType(operation.getType());
        if (operation.getRequestCount() > 0) {
            stepConfig.addNewRequest().set(operation.getRequestAt(0).getConfig().copy());
        }
        TestStepConfig config = TestStepConfig.Factory.newInstance();
        config.setType(TYPE);
        config.setName(name);
        config.setConfig(stepConfig);
        return config;
    }

    @Override
    public boolean canCreate() {
        return true;
    }

}
