package com.eviware.soapui.model.propertyexpansion;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface PropertyExpansionContainer {
    PropertyExpansion[] getPropertyExpansions();
}
