package com.eviware.soapui.model.mock;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface MockResult<Req extends GenericMockRequest, Resp extends GenericMockResponse> {
    Req getMockRequest();

    Resp getMockResponse();

    MockOperation getMockOperation();

    long getTimeTaken();

    long getTimestamp();

    String getResponseContent();
}
