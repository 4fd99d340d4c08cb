package com.eviware.soapui.impl.wsdl.support;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public abstract class AbstractTestPropertyHolder {
}
