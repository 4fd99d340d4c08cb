package com.eviware.soapui.impl.wsdl.panels.teststeps;

import javax.swing.JList;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Gives the list showing a data source's properties.
 */
public interface DataSourcePropertyListProvider {
    JList getPropertyList();
}
