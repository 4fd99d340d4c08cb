package com.eviware.soapui.impl.wsdl.panels.environment;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class EnvCustomPropertyTableHeaderRenderer extends DefaultTableCellRenderer {
}
