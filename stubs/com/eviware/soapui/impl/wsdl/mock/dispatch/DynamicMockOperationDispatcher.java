package com.eviware.soapui.impl.wsdl.mock.dispatch;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Marks a dispatcher whose rules grow from the requests the mock receives.
 */
public interface DynamicMockOperationDispatcher {
}
