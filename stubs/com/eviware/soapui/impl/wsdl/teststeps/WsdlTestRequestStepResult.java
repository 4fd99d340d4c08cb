package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.impl.wsdl.submit.transports.http.WsdlResponse;
import com.eviware.soapui.model.iface.Submit;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The result of a SOAP request step: keeps the submit and the response it got.
 */
public class WsdlTestRequestStepResult extends WsdlTestStepResult {
    private Submit submit;
    private WsdlResponse response;

    public WsdlTestRequestStepResult(WsdlTestRequestStep step) {
        super(step);
    }

    public void setSubmit(Submit submit) {
        this.submit = submit;
    }

    public Submit getSubmit() {
        return submit;
    }

    public WsdlResponse getResponse() {
        return response;
    }

    public void setResponse(WsdlResponse response) {
        this.response = response;
    }
}
