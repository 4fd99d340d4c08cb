package com.eviware.soapui.impl.rest.panels.mock;

import com.eviware.soapui.impl.wsdl.support.AbstractNonHttpMessageExchange;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.mock.GenericMockRequest;
import com.eviware.soapui.model.mock.MockRequest;
import com.eviware.soapui.model.mock.MockResponse;
import com.eviware.soapui.model.mock.MockResult;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The request and response of one REST mock result, read as a message exchange.
 */
public class MockResultMessageExchange extends AbstractNonHttpMessageExchange<MockResponse> {
    private final MockResult mockResult;

    public MockResultMessageExchange(MockResult mockResult, MockResponse mockResponse) {
        super(mockResponse);
        this.mockResult = mockResult;
    }

    public MockResult getMockResult() {
        return mockResult;
    }

    @Override
    public String getRequestContent() {
        GenericMockRequest request = mockResult == null ? null : mockResult.getMockRequest();
        return request instanceof MockRequest ? ((MockRequest) request).getRequestContent() : null;
    }

    @Override
    public String getResponseContent() {
        return mockResult == null ? null : mockResult.getResponseContent();
    }

    @Override
    public Response getResponse() {
        return null;
    }

    @Override
    public long getTimeTaken() {
        return mockResult == null ? 0 : mockResult.getTimeTaken();
    }

    @Override
    public long getTimestamp() {
        return mockResult == null ? 0 : mockResult.getTimestamp();
    }
}
