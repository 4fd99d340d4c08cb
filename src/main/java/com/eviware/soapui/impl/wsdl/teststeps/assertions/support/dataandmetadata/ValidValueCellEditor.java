/*
 * Edits the valid value cell. Rows whose element uses IS_DATA_TYPE get a data-type combo box, and
 * all other rows get the shared text cell editor. getTableCellEditorComponent records the row's
 * operator in lastOperator, which getCellEditorValue, selectAll and requestFocus read. Those three
 * therefore reflect only the row most recently passed to getTableCellEditorComponent. Rows are
 * matched to elements through their JSON path, so only JsonTreeNode rows can get the combo box.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata;

import com.eviware.soapui.assertion.datametadata.DataAndMetadataContent;
import com.eviware.soapui.assertion.datametadata.DataAndMetadataElement;
import com.eviware.soapui.assertion.datametadata.DataAndMetadataOperator;
import com.eviware.soapui.assertion.datametadata.DataType;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.editor.views.xml.outline.support.AbstractOutlineTreeTable;
import com.eviware.soapui.support.editor.views.xml.outline.support.JsonTreeNode;
import com.welvitro.soapui.ui.common.cellrenderer.CommonTableGetDataCell;
import com.welvitro.soapui.ui.components.combobox.ComboBox;
import com.welvitro.soapui.ui.components.combobox.ComboBoxFactory;

import jakarta.validation.constraints.NotNull;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.TreePath;

public class ValidValueCellEditor extends AbstractCellEditor implements TableCellEditor {
    private final String DATA_TYPE_COMBOBOX_NAME = "Data Type combobox";
    private final DataAndMetadataContent dataAndMetadataContent;
    private final CommonTableGetDataCell commonTableGetDataCell;
    private final ComboBox dataTypeCombobox;
    /**
     * Operator of the row being edited, or null when the row has no element; it decides which
     * component is active.
     */
    private DataAndMetadataOperator lastOperator;

    public ValidValueCellEditor(@NotNull DataAndMetadataContent dataAndMetadataContent, ModelItem modelItem) {
        commonTableGetDataCell = new CommonTableGetDataCell(modelItem);
        this.dataAndMetadataContent = dataAndMetadataContent;
        dataTypeCombobox = ComboBoxFactory.createTableComboBox(DATA_TYPE_COMBOBOX_NAME,
                new DefaultComboBoxModel<>(DataType.values()));

    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        TreePath pathForRow = null;
        // Cleared first so that a combo-box row edited earlier does not make the next row read
        // from the combo box.
        lastOperator = null;
        if (table instanceof AbstractOutlineTreeTable) {
            AbstractOutlineTreeTable messageContentTree = (AbstractOutlineTreeTable) table;
            // Rows can only be mapped to nodes in outline tree tables; any other table always gets
            // the text editor.
            pathForRow = messageContentTree.getPathForRow(row);
        }
        if (pathForRow != null) {
            Object lastPathComponent = pathForRow.getLastPathComponent();
            String path = "";
            if (lastPathComponent instanceof JsonTreeNode) {
                path = ((JsonTreeNode) lastPathComponent).getJsonPath();
                if (dataAndMetadataContent != null && !StringUtils.isNullOrEmpty(path)) {
                    DataAndMetadataElement element = dataAndMetadataContent.getByPath(path);
                    if (element != null) {
                        DataAndMetadataOperator operator = element.getOperator();
                        lastOperator = operator;
                        if (operator == DataAndMetadataOperator.IS_DATA_TYPE) {
                            // Preselects the stored data type so that opening the editor keeps the
                            // current choice.
                            dataTypeCombobox.setSelectedItem(element.getExpectedDataType());
                            return dataTypeCombobox;
                        }
                    }
                }
            }
        }
        // Non-JSON nodes, missing paths and rows without an element all use the text editor, and
        // lastOperator stays null for them.
        return commonTableGetDataCell.getTableCellEditorComponent(table, value, isSelected, row, column);
    }

    @Override
    public Object getCellEditorValue() {
        // Returns the selected DataType object rather than text.
        if (lastOperator == DataAndMetadataOperator.IS_DATA_TYPE) {
            return dataTypeCombobox.getSelectedItem();
        }
        return commonTableGetDataCell.getCellEditorValue();
    }

    public void selectAll() {
        // The combo box gets no select-all or focus call; both go only to the text editor.
        if (lastOperator != DataAndMetadataOperator.IS_DATA_TYPE) {
            commonTableGetDataCell.selectAll();
        }
    }

    public void requestFocus() {
        if (lastOperator != DataAndMetadataOperator.IS_DATA_TYPE) {
            commonTableGetDataCell.requestFocus();
        }
    }
}
