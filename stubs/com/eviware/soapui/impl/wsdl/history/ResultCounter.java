package com.eviware.soapui.impl.wsdl.history;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface ResultCounter<T> {
}
