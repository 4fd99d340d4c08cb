package com.eviware.soapui.impl.support.panels;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class AbstractHttpXmlRequestDesktopPanel<T, U> {
}
