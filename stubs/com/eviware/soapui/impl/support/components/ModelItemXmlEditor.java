package com.eviware.soapui.impl.support.components;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ModelItemXmlEditor<T, U> {
}
