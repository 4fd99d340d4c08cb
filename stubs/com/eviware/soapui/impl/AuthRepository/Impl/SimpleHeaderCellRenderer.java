package com.eviware.soapui.impl.AuthRepository.Impl;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import java.awt.Component;
import java.awt.Dimension;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A plain table header cell of a set height.
 */
public class SimpleHeaderCellRenderer extends DefaultTableCellRenderer {
    private int height = -1;

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, false, false, row, column);
        if (height > 0) {
            setPreferredSize(new Dimension(getPreferredSize().width, height));
        }
        return this;
    }
}
