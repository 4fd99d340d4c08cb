package com.eviware.soapui.model.propertyexpansion.resolvers;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface PropertyResolver {
}
