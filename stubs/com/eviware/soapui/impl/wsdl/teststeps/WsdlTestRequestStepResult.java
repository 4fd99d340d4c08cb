package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.impl.wsdl.submit.transports.http.WsdlResponse;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The result of a SOAP request step: keeps the submit and the response it got.
 */
public class WsdlTestRequestStepResult extends ExchangeTestStepResult<WsdlResponse> {
    public WsdlTestRequestStepResult(WsdlTestRequestStep step) {
        super(step);
    }
}
