package com.eviware.soapui.support.swing;

import org.jdesktop.swingx.JXTable;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableModel;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class JTableFactory {
    private static final Color STRIPE_COLOR = new Color(0xF5, 0xF6, 0xF7);
    private static final JTableFactory instance = new JTableFactory();

    public static JTableFactory getInstance() {
        return instance;
    }

    public JTable makeJTable(TableModel tableModel) {
        JTable table = new JTable(tableModel);
        setGridAttributes(table);
        return table;
    }

    public JXTable makeJXTable(TableModel tableModel) {
        JXTable table = new JXTable(tableModel);
        setGridAttributes(table);
        return table;
    }

    public static void setGridAttributes(JTable table) {
        table.setShowGrid(false);
        table.setIntercellSpacing(new Dimension(0, 0));
        table.setFillsViewportHeight(true);
    }

    /** Paints alternate rows in a light stripe, leaving selected rows alone. */
    public static void applyStripesToRenderer(int row, Component component, boolean selected) {
        if (selected) {
            return;
        }
        Color background = UIManager.getColor("Table.background");
        component.setBackground(row % 2 == 1 ? STRIPE_COLOR : background == null ? Color.WHITE : background);
        if (component instanceof JComponent) {
            ((JComponent) component).setOpaque(true);
        }
    }
}
