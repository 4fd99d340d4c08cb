package com.eviware.soapui.impl.wsdl.refactoring;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A child of a refactored XML value: an element value, a comment or a text.
 */
public interface ValueChild {
}
