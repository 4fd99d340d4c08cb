package com.welvitro.soapui.ui.common.cellrenderer;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;
import java.awt.BorderLayout;
import java.awt.Component;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class DropDownTableCellRenderer implements TableCellRenderer {
    protected static final Border INNER_BORDER = CellRendererStyle.TABLE_CELL_INSIDE_BORDER;

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        JPanel panel = new JPanel(new BorderLayout());
        JLabel label = new JLabel(value == null ? "" : value.toString());
        label.setFont(CellRendererStyle.FONT);
        label.setForeground(CellRendererStyle.FONT_COLOR);
        panel.add(label, BorderLayout.CENTER);
        panel.add(new JLabel("\u25BE"), BorderLayout.EAST);
        panel.setBorder(BorderFactory.createCompoundBorder(CellRendererStyle.COMPOUND_BORDER, INNER_BORDER));
        if (table != null) {
            panel.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        }
        return panel;
    }
}
