package com.eviware.soapui.impl.wsdl.teststeps.assertions.support;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Marks what can hold assertion entries: the assertion test step, an entry, a group.
 */
public interface AssertionEntryMarker {
}
