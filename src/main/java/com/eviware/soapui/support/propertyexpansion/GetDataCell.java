/*
 * Renders and edits a table cell as a value paired with a Get Data button. Rendering fills a label
 * inside a display panel, while editing fills an undoable text field inside a separate panel built
 * with the model item. The editor records the field text when it gains focus and commits the edit
 * on focus loss only if the field is no longer showing and the text has changed. Null cell values
 * are shown as empty text.
 */
package com.eviware.soapui.support.propertyexpansion;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JUndoableTextField;
import com.welvitro.ready.ui.style.GlobalColors;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class GetDataCell extends AbstractCellEditor implements TableCellRenderer, TableCellEditor {
    private final JLabel valueLabel;
    private final JPanel getDataRenderPanel;
    private final JTextField valueField = new JUndoableTextField(true);
    private final JPanel getDataEditPanel;
    private final Button getDataEditorButton = ButtonFactory.createBorderlessButton();
    private final Button getDataRendererButton = ButtonFactory.createBorderlessButton();
    /**
     * Holds the field text captured at focus gain, which is the baseline for deciding whether
     * focus loss should commit.
     */
    private String defaultEditableValue;

    /**
     * Delegates the panel setup first, so both the edit field and the render label already exist
     * when the font is applied.
     */
    public GetDataCell(ModelItem modelItem, Font valueComponentFont) {
        this(modelItem);

        valueField.setFont(valueComponentFont);
        valueLabel.setFont(valueComponentFont);
    }

    public GetDataCell(ModelItem modelItem) {
        // The edit panel's button is built with the model item, while the render panel below
        // receives the text field's preferred size instead.
        getDataEditPanel = PropertyExpansionUI.createPanelWithGetDataButton(valueField, getDataEditorButton, modelItem);

        valueLabel = new JLabel(" ");
        getDataRenderPanel = PropertyExpansionUI.createPanelWithGetDataButton(valueLabel, getDataRendererButton,
                valueField.getPreferredSize());

        valueField.addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent focusEvent) {
                defaultEditableValue = valueField.getText();
            }

            @Override
            public void focusLost(FocusEvent e) {
                // Committing here covers only the case where the field has been hidden; while the
                // field is still showing, ending the edit is left to the table.
                if (!valueField.isShowing()) {
                    // Unchanged text is not committed, so merely focusing and leaving the field
                    // does not rewrite the cell.
                    if (!StringUtils.sameString(defaultEditableValue, valueField.getText())) {
                        stopCellEditing();
                    }
                }
            }
        });
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {

        valueLabel.setFont(UISupport.getTextFieldFont());
        valueLabel.setText(getStringValue(value));
        return getDataRenderPanel;
    }

    /**
     * Subclasses can override this to format values; both the renderer and the editor use it.
     */
    protected String getStringValue(Object value) {
        return value == null ? "" : value.toString();
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        valueField.setText(getStringValue(value));
        // The field is named after column 0 of the same row; when that value is null, the reused
        // field keeps the name from its previous edit.
        if (table.getModel().getValueAt(row, 0) != null) {
            valueField.setName(table.getModel().getValueAt(row, 0).toString());
        }
        valueField.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, GlobalColors.PARADISE_BEACH_WATER));
        getDataEditPanel.setFont(UISupport.getTextFieldFont());
        return getDataEditPanel;
    }

    @Override
    public Object getCellEditorValue() {
        // Always returns the raw field text, so the edited cell value is a String whatever type
        // the cell held before.
        return valueField.getText();
    }

    /**
     * The button's background is set as well, so the whole rendered cell shows one color.
     */
    protected void setRendererBackground(Color backgroundColor) {
        getDataRenderPanel.setBackground(backgroundColor);
        getDataRendererButton.setBackground(backgroundColor);
    }

    /**
     * Only the rendered label is affected; the edit field keeps its own color.
     */
    public void setForeground(Color foregroundColor) {
        valueLabel.setForeground(foregroundColor);
    }

    public void selectAll() {
        valueField.selectAll();
    }

    public void requestFocus() {
        valueField.requestFocusInWindow();
    }

}
