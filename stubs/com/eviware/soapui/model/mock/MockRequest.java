package com.eviware.soapui.model.mock;

import com.eviware.soapui.support.types.StringToStringsMap;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface MockRequest extends GenericMockRequest {
    String getRequestContent();

    StringToStringsMap getRequestHeaders();

    MockRunContext getContext();
}
