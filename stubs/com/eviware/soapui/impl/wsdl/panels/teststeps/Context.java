package com.eviware.soapui.impl.wsdl.panels.teststeps;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The side of a property transfer a path language was chosen for.
 */
public enum Context {
    SOURCE, TARGET
}
