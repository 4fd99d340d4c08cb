package com.eviware.soapui.model.propertyexpansion.resolvers;

import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface PropertyResolver {
    String resolveProperty(PropertyExpansionContext context, String propertyName, boolean globalOverride);
}
