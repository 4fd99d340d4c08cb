package com.eviware.soapui.impl.multiconfiguration.panels.kafka.parameters;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;
import java.awt.Component;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Shows a boolean cell of a metadata table as a check box.
 */
public class MultiConfigurationCheckboxCellRenderer extends JCheckBox implements TableCellRenderer {
    private final JTable table;

    public MultiConfigurationCheckboxCellRenderer(JTable table) {
        this.table = table;
        setHorizontalAlignment(SwingConstants.CENTER);
        setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        setSelected(Boolean.TRUE.equals(value));
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        return this;
    }

    public JTable getTable() {
        return table;
    }
}
