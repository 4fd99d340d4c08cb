package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.AbstractRequestConfig;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.iface.SubmitContext;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * An HTTP request of a test step.
 */
public interface HttpTestRequestInterface<T extends AbstractRequestConfig> extends AbstractHttpRequestInterface<T>, TestRequest {
    String STATUS_PROPERTY = WsdlTestRequest.class.getName() + "@status";

    WsdlTestStep getTestStep();

    WsdlTestCase getTestCase();

    void setResponse(HttpResponse response, SubmitContext context);

    void assertResponse(SubmitContext context);

    RestRequestInterface.HttpMethod getMethod();

    void setMethod(RestRequestInterface.HttpMethod method);
}
