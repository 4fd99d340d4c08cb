package com.eviware.soapui.impl.wsdl.teststeps.assertions.support;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface AssertionEntryMarker {
}
