package com.eviware.soapui.impl.wsdl.mock.dispatch;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class RestParameterDispatcherContext {
}
