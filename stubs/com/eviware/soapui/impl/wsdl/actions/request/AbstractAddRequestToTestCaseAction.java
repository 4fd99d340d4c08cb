package com.eviware.soapui.impl.wsdl.actions.request;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class AbstractAddRequestToTestCaseAction<T> {
}
