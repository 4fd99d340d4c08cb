package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class NamedParameterStatement {
}
