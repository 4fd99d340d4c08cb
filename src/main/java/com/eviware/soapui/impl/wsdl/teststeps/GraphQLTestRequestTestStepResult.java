/*
 * Result type for GraphQL request steps. It reuses the REST request result unchanged while also
 * declaring the message exchange and response assertion interfaces.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.model.testsuite.MessageExchangeTestStepResult;
import com.eviware.soapui.model.testsuite.ResponseAssertedMessageExchange;

public class GraphQLTestRequestTestStepResult extends RestRequestStepResult
        implements ResponseAssertedMessageExchange, MessageExchangeTestStepResult {
    public GraphQLTestRequestTestStepResult(HttpTestRequestStepInterface step) {
        super(step);
    }
}
