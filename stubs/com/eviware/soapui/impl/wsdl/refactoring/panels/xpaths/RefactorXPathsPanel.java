package com.eviware.soapui.impl.wsdl.refactoring.panels.xpaths;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class RefactorXPathsPanel {
}
