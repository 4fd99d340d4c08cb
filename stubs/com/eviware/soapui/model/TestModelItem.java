package com.eviware.soapui.model;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface TestModelItem extends ModelItem, TestPropertyHolder {
}
