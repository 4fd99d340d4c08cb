package com.welvitro.soapui.ui.common.cellrenderer;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import java.awt.Component;
import java.awt.Font;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class HeaderCellRenderer extends DefaultTableCellRenderer {
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        super.getTableCellRendererComponent(table, value, false, false, row, column);
        setFont(CellRendererStyle.FONT.deriveFont(Font.BOLD));
        setBorder(column == 0 ? CellRendererStyle.LEFT_COMPOUND_BORDER : CellRendererStyle.COMPOUND_BORDER);
        return this;
    }
}
