package com.eviware.soapui.model.propertyexpansion.resolvers;

import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.testsuite.TestProperty;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class GlobalPropertyResolver implements TraceablePropertyResolver {
    private TestProperty resolvedProperty;

    /**
     * Resolves #Global#, #System# and #Env# names, and plain names against the global properties.
     */
    public String resolveProperty(PropertyExpansionContext context, String name, boolean globalOverride) {
        resolvedProperty = null;
        if (name.startsWith(PropertyExpansion.SYSTEM_REFERENCE)) {
            return System.getProperty(name.substring(PropertyExpansion.SYSTEM_REFERENCE.length()));
        }
        if (name.startsWith(PropertyExpansion.ENV_REFERENCE)) {
            return System.getenv(name.substring(PropertyExpansion.ENV_REFERENCE.length()));
        }
        String propertyName = name;
        if (name.startsWith(PropertyExpansion.GLOBAL_REFERENCE)) {
            propertyName = name.substring(PropertyExpansion.GLOBAL_REFERENCE.length());
        } else if (name.startsWith("#")) {
            return null;
        }
        resolvedProperty = PropertyExpansionUtils.getGlobalProperties().getProperty(propertyName);
        return resolvedProperty == null ? null : resolvedProperty.getValue();
    }

    public TestProperty getResolvedProperty() {
        return resolvedProperty;
    }
}
