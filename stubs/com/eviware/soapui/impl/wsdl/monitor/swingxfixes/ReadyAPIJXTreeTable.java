package com.eviware.soapui.impl.wsdl.monitor.swingxfixes;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.TreeTableModel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The host's JXTreeTable with its rendering fixes; here the plain SwingX tree table.
 */
public class ReadyAPIJXTreeTable extends JXTreeTable {
    public ReadyAPIJXTreeTable() {
        super();
    }

    public ReadyAPIJXTreeTable(TreeTableModel treeModel) {
        super(treeModel);
    }
}
