package com.eviware.soapui.impl.wsdl.teststeps.assertions.basic;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Marks an assertion that holds other assertions as its children.
 */
public interface AssertionGroup {
}
