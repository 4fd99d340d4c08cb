package com.eviware.soapui.model.propertyexpansion.resolvers;

import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ContextPropertyResolver implements PropertyResolver {
    public String resolveProperty(PropertyExpansionContext context, String name, boolean globalOverride) {
        if (context == null || name.startsWith("#")) {
            return null;
        }
        Object value = context.getProperty(name);
        return value == null ? null : value.toString();
    }
}
