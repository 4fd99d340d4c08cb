package com.eviware.soapui.model.mock;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface GenericMockDispatcher {
}
