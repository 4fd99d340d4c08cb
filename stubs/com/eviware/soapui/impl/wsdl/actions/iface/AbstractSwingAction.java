package com.eviware.soapui.impl.wsdl.actions.iface;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class AbstractSwingAction<T> {
}
