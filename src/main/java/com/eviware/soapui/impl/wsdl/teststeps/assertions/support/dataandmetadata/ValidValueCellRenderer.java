/*
 * Renders the valid-value column of a data-and-metadata table with one JLabel that is reused for
 * every cell. For a leaf row whose operator is one of four fixed checks (exists, not exists,
 * empty, not empty), the cell shows a gray line of text saying what is checked, in place of a
 * value. A leaf row with any other operator gets the superclass's editable-looking panel. Non-leaf
 * rows and rows with no operator get a blank disabled label. The render call reads the leaf flag
 * and the operator from fields, so callers must set both through the setters before the table asks
 * for the cell.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata;

import com.eviware.soapui.assertion.datametadata.DataAndMetadataOperator;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.common.cellrenderer.CellRendererStyle;
import com.welvitro.soapui.ui.common.cellrenderer.CommonTableGetDataCell;

import jakarta.validation.constraints.NotNull;

import java.awt.Color;
import java.awt.Component;

import javax.annotation.Nullable;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

public class ValidValueCellRenderer extends CommonTableGetDataCell {

    private static final String EXISTS_OPERATOR_EXPECTED_VALUE = "validates the existence of the node";
    private static final String NOT_EXISTS_OPERATOR_EXPECTED_VALUE = "validates the non-existence of the node";
    private static final String EMPTY_OPERATOR_EXPECTED_VALUE = "validates the value is empty";
    private static final String NOT_EMPTY_OPERATOR_EXPECTED_VALUE = "validates the value is not empty";

    /**
     * Starts false, so every cell renders blank until setLeaf(true) is called.
     */
    private boolean leaf;
    private DataAndMetadataOperator operator = DataAndMetadataOperator.NO_OPERATOR;
    /**
     * One label serves all cells, so each render must set its text, tooltip and background again,
     * or values from the previous cell would show through.
     */
    private JLabel validValueLabel = new JLabel();

    public ValidValueCellRenderer(ModelItem modelItem) {
        super(modelItem, UISupport.getEditorFont());
        // A JLabel paints its background only when opaque; without this, the colours chosen in the
        // render method would not appear.
        validValueLabel.setOpaque(true);
        validValueLabel.setFont(CellRendererStyle.FONT);
        validValueLabel.setBorder(DataAndMetadataContentTreeCreator.COMPOUND_BORDER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        Color background;

        // Both conditions must hold: a non-leaf row, or a leaf with NO_OPERATOR, falls to the
        // blank branch below.
        if (isLeaf() && operator != DataAndMetadataOperator.NO_OPERATOR) {

            if (operator == DataAndMetadataOperator.EXISTS) {

                validValueLabel.setText(EXISTS_OPERATOR_EXPECTED_VALUE);
                validValueLabel.setToolTipText(EXISTS_OPERATOR_EXPECTED_VALUE);
                validValueLabel.setForeground(GlobalStyles.Fonts.LIGHT_COLOR);
                background = GlobalStyles.Common.BACKGROUND_DISABLED_COLOR;

            } else if (operator == DataAndMetadataOperator.NOT_EXISTS) {

                validValueLabel.setText(NOT_EXISTS_OPERATOR_EXPECTED_VALUE);
                validValueLabel.setToolTipText(NOT_EXISTS_OPERATOR_EXPECTED_VALUE);
                validValueLabel.setForeground(GlobalStyles.Fonts.LIGHT_COLOR);
                background = GlobalStyles.Common.BACKGROUND_DISABLED_COLOR;
            } else if (operator == DataAndMetadataOperator.EMPTY) {

                validValueLabel.setText(EMPTY_OPERATOR_EXPECTED_VALUE);
                validValueLabel.setToolTipText(EMPTY_OPERATOR_EXPECTED_VALUE);
                validValueLabel.setForeground(GlobalStyles.Fonts.LIGHT_COLOR);
                background = GlobalStyles.Common.BACKGROUND_DISABLED_COLOR;
            } else if (operator == DataAndMetadataOperator.NOT_EMPTY) {

                validValueLabel.setText(NOT_EMPTY_OPERATOR_EXPECTED_VALUE);
                validValueLabel.setToolTipText(NOT_EMPTY_OPERATOR_EXPECTED_VALUE);
                validValueLabel.setForeground(GlobalStyles.Fonts.LIGHT_COLOR);
                background = GlobalStyles.Common.BACKGROUND_DISABLED_COLOR;
            } else {
                // Any other operator on a leaf uses the superclass panel, cast on the assumption
                // that it is a JPanel. The value must be non-null here because toString is called
                // on it. nullIfEmtpy turns an empty value into a null tooltip, so no empty tooltip
                // box appears.
                JPanel panel = (JPanel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                panel.setToolTipText(StringUtils.nullIfEmtpy(value.toString()));
                // Same border as the label, so these cells line up with the fixed-text cells.
                panel.setBorder(DataAndMetadataContentTreeCreator.COMPOUND_BORDER);
                return panel;
            }
        } else {

            // Clears text and tooltip left over from an earlier cell on the shared label.
            validValueLabel.setText("");
            validValueLabel.setToolTipText(null);
            background = GlobalStyles.Common.BACKGROUND_DISABLED_COLOR;
        }

        // Selection overrides the gray disabled colour, so a selected row stays highlighted across
        // this column.
        if (isSelected) {
            background = GlobalStyles.Common.BACKGROUND_SELECTED_COLOR;
        } else if (background == null) {
            background = GlobalStyles.Table.BACKGROUND_COLOR;
        }

        validValueLabel.setBackground(background);

        return validValueLabel;
    }

    public boolean isLeaf() {
        return leaf;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }

    @NotNull
    public DataAndMetadataOperator getOperator() {
        return operator;
    }

    /**
     * A null operator is stored as NO_OPERATOR, so clearing the operator makes a leaf render
     * blank.
     */
    public void setOperator(@Nullable DataAndMetadataOperator operator) {
        this.operator = operator == null ? DataAndMetadataOperator.NO_OPERATOR : operator;
    }
}
