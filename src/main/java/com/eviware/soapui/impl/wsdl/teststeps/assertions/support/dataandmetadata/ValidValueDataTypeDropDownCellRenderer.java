/*
 * Renders the data-type drop-down cell. An empty value is shown as the name of DataType.NULL, and
 * every cell gets a fixed tooltip. When an optional foreground colour has been set, it is applied
 * to the first child of the panel the superclass returns.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata;

import com.eviware.soapui.assertion.datametadata.DataType;
import com.welvitro.soapui.ui.common.cellrenderer.DropDownTableCellRenderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;

public class ValidValueDataTypeDropDownCellRenderer extends DropDownTableCellRenderer {
    private static final String DATA_TYPE_TOOLTIP = "Choose Data Type";
    private final int FIRST_COMPONENT_INDEX = 0;
    /**
     * Null means the superclass's text colour is left unchanged.
     */
    private Color foreground = null;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        // The value must be non-null. For example, a value of "" is passed to the superclass as
        // DataType.NULL's name, so the drop-down never shows a blank choice.
        String selectedValue = "".equals(value.toString()) ? DataType.NULL.getName() : value.toString();

        Component component = super.getTableCellRendererComponent(table, selectedValue, isSelected, hasFocus, row, column);
        if (component instanceof JComponent) {
            ((JComponent) component).setToolTipText(DATA_TYPE_TOOLTIP);
        }

        // Assumes the superclass returns a JPanel with at least one child whenever a foreground
        // colour is set.
        if (foreground != null)
            ((JPanel) component).getComponent(FIRST_COMPONENT_INDEX).setForeground(foreground);

        return component;
    }

    /**
     * The colour persists on this renderer and applies to every later cell until it is set back to
     * null.
     */
    public void setForeground(Color foreground) {
        this.foreground = foreground;
    }
}
