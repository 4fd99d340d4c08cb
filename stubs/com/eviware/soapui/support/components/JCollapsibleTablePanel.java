package com.eviware.soapui.support.components;

import javax.swing.JTable;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class JCollapsibleTablePanel extends JCollapsiblePanel {
    private final JTable table;

    public JCollapsibleTablePanel(JTable table, String title) {
        super(table, title);
        this.table = table;
    }

    public JTable getTable() {
        return table;
    }
}
