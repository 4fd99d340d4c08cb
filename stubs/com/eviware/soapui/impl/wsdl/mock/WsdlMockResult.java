package com.eviware.soapui.impl.wsdl.mock;

import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockResult;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * What a SOAP mock service answered to one request.
 */
public class WsdlMockResult implements MockResult<WsdlMockRequest, WsdlMockResponse> {
    private final WsdlMockRequest mockRequest;
    private final long timestamp = System.currentTimeMillis();
    private WsdlMockResponse mockResponse;
    private String responseContent;
    private long timeTaken;

    public WsdlMockResult(WsdlMockRequest mockRequest) {
        this.mockRequest = mockRequest;
    }

    public WsdlMockRequest getMockRequest() {
        return mockRequest;
    }

    public WsdlMockResponse getMockResponse() {
        return mockResponse;
    }

    public void setMockResponse(WsdlMockResponse mockResponse) {
        this.mockResponse = mockResponse;
    }

    public MockOperation getMockOperation() {
        return mockResponse == null ? null : mockResponse.getMockOperation();
    }

    public long getTimeTaken() {
        return timeTaken;
    }

    public void setTimeTaken(long timeTaken) {
        this.timeTaken = timeTaken;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getResponseContent() {
        return responseContent;
    }

    public void setResponseContent(String responseContent) {
        this.responseContent = responseContent;
    }
}
