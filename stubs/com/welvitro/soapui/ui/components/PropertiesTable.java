package com.welvitro.soapui.ui.components;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import java.awt.Color;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class PropertiesTable extends JTable {
    public static Border getCustomCellBorder(int row, int column, boolean hasFocus, Color gridColor) {
        return BorderFactory.createMatteBorder(row == 0 ? 1 : 0, column == 0 ? 1 : 0, 1, 1, gridColor);
    }

    /** The plain cell renderer of a properties table. */
    public static class PropertiesTableCellRenderer extends DefaultTableCellRenderer {
    }
}
