/*
 * GraphQL mutation test step. It inherits all request and schema behavior and differs from the
 * query step only in the icon it passes to the base class.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;

public class GraphQLMutationTestStep extends GraphQLTestRequestTestStepWithSchema {

    public static final String ICON_NAME = "/gql-mutation-default.svg";

    public GraphQLMutationTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config, forLoadTest, ICON_NAME);
    }
}
