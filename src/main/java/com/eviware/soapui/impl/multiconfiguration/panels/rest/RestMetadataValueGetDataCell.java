/*
 * Edits the value cell of a REST parameter row. When the row is a HEADER named Content-Type, it
 * shows a media type combo box with a get-data button; otherwise it uses the inherited GetDataCell
 * editor. isComboEditor records which editor the last getTableCellEditorComponent call returned,
 * and getCellEditorValue uses it to choose between the combo value and the inherited value. The
 * combo value arrives through setMediaType, and addComboBoxSelectionListener can also push a
 * picked item straight into the table model.
 */
package com.eviware.soapui.impl.multiconfiguration.panels.rest;

import com.eviware.soapui.impl.multiconfiguration.rest.RestParameterType;
import com.eviware.soapui.impl.support.http.MediaType;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.MediaTypeComboBoxCreator;
import com.eviware.soapui.support.propertyexpansion.GetDataCell;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.ui.support.MediaTypesChangeListener;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.combobox.ComboBox;

import java.awt.Component;
import java.awt.event.ItemEvent;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableModel;

public class RestMetadataValueGetDataCell extends GetDataCell implements MediaType, MediaTypesChangeListener {

    private Button getDataEditorButton;
    private ComboBox contentTypeComboBox;
    private JPanel getDataEditorPanel;
    private boolean isComboEditor;
    /**
     * Holds the last media type passed to setMediaType, which is returned as the edited value
     * while the combo editor is active.
     */
    private String comboBoxValue;

    private void buildUI(ModelItem modelItem) {

        getDataEditorButton = ButtonFactory.createBorderlessButton();
        contentTypeComboBox = MediaTypeComboBoxCreator.createTableComboBox(this).withXXSSize();

        getDataEditorPanel = PropertyExpansionUI.createPanelWithGetDataButton(contentTypeComboBox, getDataEditorButton, modelItem);
    }

    public RestMetadataValueGetDataCell(ModelItem modelItem) {
        super(modelItem);
        buildUI(modelItem);
    }

    public void addComboBoxSelectionListener(JTable paramsTable) {
        contentTypeComboBox.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                // Selections made while no cell is being edited are ignored, since there is no row
                // or column to write to.
                if (paramsTable.isEditing()) {
                    int row = paramsTable.getEditingRow();
                    int column = paramsTable.getEditingColumn();
                    // Only items from the combo's initial list are written to the model here;
                    // other selected items are not written by this listener.
                    if (contentTypeComboBox.getInitialItems().contains(e.getItem())) {
                        paramsTable.getModel().setValueAt(e.getItem(), row, column);
                    }
                }
            }
        });
    }

    private RestMetadataTableModel getRestMetadataTableModel(JTable table) {
        if (table == null) {
            return null;
        }
        TableModel tableModel = table.getModel();
        if (tableModel instanceof RestMetadataTableModel restMetadataTableModel) {
            return restMetadataTableModel;
        }
        return null;
    }

    boolean isContentTypeValue(JTable table, int row) {
        RestMetadataTableModel restMetadataTableModel = getRestMetadataTableModel(table);
        if (restMetadataTableModel == null) {
            return false;
        }
        // column 0 holds the parameter name, column 1 its type
        String name = (String) restMetadataTableModel.getValueAt(row, 0);
        // The name match ignores case, so "content-type" also qualifies, while the type must equal
        // the HEADER display name exactly.
        if (!"Content-Type".equalsIgnoreCase(name)) {
            return false;
        }
        String type = (String) restMetadataTableModel.getValueAt(row, 1);
        if (!RestParameterType.HEADER.getApiConnectionName().equals(type)) {
            return false;
        }
        return true;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        if (isContentTypeValue(table, row)) {
            // Preselects the current cell value in the combo before the panel is shown.
            contentTypeComboBox.setSelectedItem(value);
            isComboEditor = true;
            return getDataEditorPanel;
        }
        isComboEditor = false;
        return super.getTableCellEditorComponent(table, value, isSelected, row, column);
    }

    @Override
    public Object getCellEditorValue() {
        if (isComboEditor) {
            return comboBoxValue;
        }
        return super.getCellEditorValue();
    }

    @Override
    public String getMediaType() {
        // Always returns null; this editor only receives media types through setMediaType.
        return null;
    }

    @Override
    public void setMediaType(String mediaType) {
        comboBoxValue = mediaType;
    }

    @Override
    public void onMediaTypeListChanged() {
        // Reloads the combo's items while keeping the current selection.
        MediaTypeComboBoxCreator.updateMediaTypes(contentTypeComboBox, contentTypeComboBox.getSelectedItem());
    }
}
