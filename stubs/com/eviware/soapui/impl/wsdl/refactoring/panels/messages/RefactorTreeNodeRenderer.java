package com.eviware.soapui.impl.wsdl.refactoring.panels.messages;

import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class RefactorTreeNodeRenderer extends DefaultTreeCellRenderer {
}
