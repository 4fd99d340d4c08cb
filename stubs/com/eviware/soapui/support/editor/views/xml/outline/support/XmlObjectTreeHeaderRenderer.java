package com.eviware.soapui.support.editor.views.xml.outline.support;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import java.awt.Component;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Header renderer of the outline tables: the column name, left aligned, with the header border.
 */
public class XmlObjectTreeHeaderRenderer extends DefaultTableCellRenderer {
    public XmlObjectTreeHeaderRenderer() {
        setHorizontalAlignment(JLabel.LEFT);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        super.getTableCellRendererComponent(table, value, false, false, row, column);
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        return this;
    }
}
