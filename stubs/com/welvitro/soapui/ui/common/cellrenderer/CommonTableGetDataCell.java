package com.welvitro.soapui.ui.common.cellrenderer;

import com.eviware.soapui.model.ModelItem;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class CommonTableGetDataCell extends JPanel implements TableCellRenderer, TableCellEditor {
    private final ModelItem modelItem;
    private final JTextField textField = new JTextField();
    private final List<CellEditorListener> listeners = new ArrayList<>();

    public CommonTableGetDataCell(ModelItem modelItem) {
        this(modelItem, null);
    }

    public CommonTableGetDataCell(ModelItem modelItem, Font font) {
        super(new BorderLayout());
        this.modelItem = modelItem;
        if (font != null) {
            textField.setFont(font);
        }
        textField.setBorder(CellRendererStyle.TABLE_CELL_INSIDE_BORDER);
        add(textField, BorderLayout.CENTER);
        textField.addActionListener(e -> stopCellEditing());
    }

    public ModelItem getModelItem() {
        return modelItem;
    }

    public JTextField getTextField() {
        return textField;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        JPanel panel = new JPanel(new BorderLayout());
        JTextField field = new JTextField(value == null ? "" : value.toString());
        field.setBorder(CellRendererStyle.TABLE_CELL_INSIDE_BORDER);
        field.setFont(textField.getFont());
        panel.add(field, BorderLayout.CENTER);
        panel.setBorder(CellRendererStyle.COMPOUND_BORDER);
        return panel;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        textField.setText(value == null ? "" : value.toString());
        return this;
    }

    public Object getCellEditorValue() {
        return textField.getText();
    }

    public void selectAll() {
        textField.selectAll();
    }

    @Override
    public void requestFocus() {
        textField.requestFocus();
    }

    public boolean isCellEditable(EventObject anEvent) {
        return true;
    }

    public boolean shouldSelectCell(EventObject anEvent) {
        return true;
    }

    public boolean stopCellEditing() {
        ChangeEvent event = new ChangeEvent(this);
        for (CellEditorListener listener : new ArrayList<>(listeners)) {
            listener.editingStopped(event);
        }
        return true;
    }

    public void cancelCellEditing() {
        ChangeEvent event = new ChangeEvent(this);
        for (CellEditorListener listener : new ArrayList<>(listeners)) {
            listener.editingCanceled(event);
        }
    }

    public void addCellEditorListener(CellEditorListener l) {
        listeners.add(l);
    }

    public void removeCellEditorListener(CellEditorListener l) {
        listeners.remove(l);
    }
}
