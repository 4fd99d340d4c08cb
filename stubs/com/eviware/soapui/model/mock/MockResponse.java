package com.eviware.soapui.model.mock;

import com.eviware.soapui.support.types.StringToStringsMap;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface MockResponse extends GenericMockResponse<MockRequest> {
    String getResponseContent();

    String getContentType();

    StringToStringsMap getResponseHeaders();

    MockResult getMockResult();
}
