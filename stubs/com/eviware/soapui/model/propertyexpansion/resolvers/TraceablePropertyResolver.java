package com.eviware.soapui.model.propertyexpansion.resolvers;

import com.eviware.soapui.model.testsuite.TestProperty;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface TraceablePropertyResolver extends PropertyResolver {
    TestProperty getResolvedProperty();
}
