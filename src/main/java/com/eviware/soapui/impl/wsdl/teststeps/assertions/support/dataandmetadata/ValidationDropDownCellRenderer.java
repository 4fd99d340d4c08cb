/*
 * Renders the operator drop-down cell. An empty value is shown as NO_OPERATOR, each cell gets a
 * fixed tooltip, and a compound border is added so the cell matches the other cells in the table.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata;

import com.eviware.soapui.assertion.datametadata.DataAndMetadataOperator;
import com.welvitro.soapui.ui.common.cellrenderer.DropDownTableCellRenderer;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;

public class ValidationDropDownCellRenderer extends DropDownTableCellRenderer {
    private static final String OPERATOR_TOOLTIP = "Choose Operator";

    @Override
    public Component getTableCellRendererComponent(
            JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The value must be non-null; an empty string is displayed as NO_OPERATOR's text, so an
        // unset operator still shows a choice.
        String selectedValue = "".equals(value.toString()) ? DataAndMetadataOperator.NO_OPERATOR.toString() : value.toString();

        Component component = super.getTableCellRendererComponent(table, selectedValue, isSelected, hasFocus, row, column);
        if (component instanceof JComponent jComponent) {
            jComponent.setToolTipText(OPERATOR_TOOLTIP);
            // Combines the shared outer border with the superclass's INNER_BORDER.
            jComponent.setBorder(BorderFactory.createCompoundBorder(
                    DataAndMetadataContentTreeCreator.OUTSIDE_BORDER, INNER_BORDER));
        }

        return component;
    }
}
