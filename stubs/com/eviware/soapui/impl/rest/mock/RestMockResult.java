package com.eviware.soapui.impl.rest.mock;

import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.support.types.StringToStringsMap;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * What a REST mock service answered to one request.
 */
public class RestMockResult implements MockResult<RestMockRequest, RestMockResponse> {
    private final RestMockRequest mockRequest;
    private final long timestamp = System.currentTimeMillis();
    private final StringToStringsMap responseHeaders = new StringToStringsMap();
    private RestMockResponse mockResponse;
    private String responseContent;
    private long timeTaken;

    public RestMockResult(RestMockRequest mockRequest) {
        this.mockRequest = mockRequest;
    }

    public RestMockRequest getMockRequest() {
        return mockRequest;
    }

    public RestMockResponse getMockResponse() {
        return mockResponse;
    }

    public void setMockResponse(RestMockResponse mockResponse) {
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

    public StringToStringsMap getResponseHeaders() {
        return responseHeaders;
    }
}
