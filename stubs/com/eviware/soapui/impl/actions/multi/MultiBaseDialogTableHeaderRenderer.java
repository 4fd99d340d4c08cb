package com.eviware.soapui.impl.actions.multi;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class MultiBaseDialogTableHeaderRenderer extends DefaultTableCellRenderer {
}
