/*
 * GraphQL query test step. All behavior comes from the schema-backed GraphQL request base class;
 * only the query icon is supplied here.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;

public class GraphQLQueryTestStep extends GraphQLTestRequestTestStepWithSchema {
    public static final String ICON_NAME = "/gql-query-default.svg";

    public GraphQLQueryTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config, forLoadTest, ICON_NAME);
    }
}
