package com.eviware.soapui.model.mock;

import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface MockRunContext extends PropertyExpansionContext {
    GenericMockService getMockService();

    GenericMockResponse getMockResponse();

    MockRunner getMockRunner();
}
