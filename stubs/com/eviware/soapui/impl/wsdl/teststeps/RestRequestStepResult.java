package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The result of an HTTP/REST request step: keeps the submit and the response it got.
 */
public class RestRequestStepResult extends ExchangeTestStepResult<HttpResponse> {
    public RestRequestStepResult(HttpTestRequestStepInterface step) {
        super((WsdlTestStep) step);
    }
}
