/*
 * Holds shared helpers for the data-and-metadata assertion table: the foreground colour for failed
 * values, the mirroring of comparison operators between what the table shows and what an element
 * stores, and a combo-box editor for the operator column.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata;

import com.eviware.soapui.assertion.datametadata.DataAndMetadataOperator;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.common.cellrenderer.CellRendererStyle;
import com.welvitro.soapui.ui.components.combobox.ComboBox;

import java.awt.Color;
import java.awt.Component;

import javax.annotation.Nullable;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class DataAndMetadataUtils {

    public static Color getTableRowForegroundColor(boolean isFailed) {
        return isFailed ? GlobalStyles.Assertion.FAILED_SMART_ASSERTION_VALUE_COLOR : CellRendererStyle.FONT_COLOR;
    }

    /**
     * Fixed to true, so invertAccordingToColumns always mirrors the comparison operators.
     */
    public static boolean needsToInvertOperator() {
        return true;
    }

    /**
     * Swaps each greater/less comparison for its mirror; GREATER_OR_EQUALS_THAN becomes
     * LESS_OR_EQUALS_THAN and back, every other operator is returned as is and null stays null.
     * Applying it twice gives back the original, which lets the table store and display through
     * the same call.
     */
    @Nullable
    public static DataAndMetadataOperator invertAccordingToColumns(@Nullable DataAndMetadataOperator operator) {
        if (operator != null && needsToInvertOperator()) {
            switch (operator) {
                case GREATER_THAN:
                    return DataAndMetadataOperator.LESS_THAN;
                case LESS_THAN:
                    return DataAndMetadataOperator.GREATER_THAN;
                case GREATER_OR_EQUALS_THAN:
                    return DataAndMetadataOperator.LESS_OR_EQUALS_THAN;
                case LESS_OR_EQUALS_THAN:
                    return DataAndMetadataOperator.GREATER_OR_EQUALS_THAN;
                default:
                    return operator;
            }
        }
        return operator;
    }


    public static TableCellEditor createValidationCellEditor(ComboBox<?> comboBox) {
        return new DefaultCellEditor(comboBox) {
            @Override
            public Component getTableCellEditorComponent(JTable table, Object value,
                                                         boolean isSelected, int row, int column) {
                JComboBox<?> comboBox = (JComboBox<?>) super.getTableCellEditorComponent(table, value, isSelected, row, column);
                // Rows with no element report an empty string for the operator column, so the
                // editor selects NO_OPERATOR instead of keeping whatever the combo box showed
                // last.
                if ("".equals(value)) {
                    comboBox.setSelectedItem(DataAndMetadataOperator.NO_OPERATOR);
                }
                return comboBox;
            }
        };
    }
}
