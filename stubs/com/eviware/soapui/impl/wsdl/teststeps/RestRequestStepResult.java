package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.Submit;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The result of an HTTP/REST request step: keeps the submit and the response it got.
 */
public class RestRequestStepResult extends WsdlTestStepResult {
    private Submit submit;
    private HttpResponse response;
    private String requestContent;

    public RestRequestStepResult(HttpTestRequestStepInterface step) {
        super((WsdlTestStep) step);
    }

    public void setSubmit(Submit submit) {
        this.submit = submit;
    }

    public Submit getSubmit() {
        return submit;
    }

    public HttpResponse getResponse() {
        return response;
    }

    public void setResponse(HttpResponse response) {
        this.response = response;
    }

    public String getRequestContent() {
        return requestContent;
    }

    public void setRequestContent(String requestContent) {
        this.requestContent = requestContent;
    }

    public MessageExchange[] getMessageExchanges() {
        return new MessageExchange[0];
    }
}
