package com.eviware.soapui.impl.wsdl.panels.request;

import com.eviware.soapui.support.types.StringToStringMap;

import javax.swing.table.AbstractTableModel;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A two-column table of the entries of a StringToStringMap; edits go back into the map.
 */
public class StringToStringMapTableModel extends AbstractTableModel {
    private final StringToStringMap data;
    private final String keyCaption;
    private final String valueCaption;
    private final boolean editable;
    private final List<String> keys = new ArrayList<>();

    public StringToStringMapTableModel(StringToStringMap data, String keyCaption, String valueCaption, boolean editable) {
        this.data = data == null ? new StringToStringMap() : data;
        this.keyCaption = keyCaption;
        this.valueCaption = valueCaption;
        this.editable = editable;
        keys.addAll(this.data.keySet());
    }

    public StringToStringMap getData() {
        return data;
    }

    @Override
    public int getRowCount() {
        return keys.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int column) {
        return column == 0 ? keyCaption : valueCaption;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return editable;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        String key = keys.get(rowIndex);
        return columnIndex == 0 ? key : data.get(key);
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        String key = keys.get(rowIndex);
        String text = value == null ? "" : value.toString();
        if (columnIndex == 0) {
            if (text.equals(key) || data.containsKey(text)) {
                return;
            }
            String old = data.remove(key);
            data.put(text, old);
            keys.set(rowIndex, text);
        } else {
            data.put(key, text);
        }
        fireTableRowsUpdated(rowIndex, rowIndex);
    }

    public void add(String key, String value) {
        if (!data.containsKey(key)) {
            keys.add(key);
        }
        data.put(key, value);
        fireTableDataChanged();
    }

    public void remove(int row) {
        String key = keys.remove(row);
        data.remove(key);
        fireTableRowsDeleted(row, row);
    }

    public void setData(StringToStringMap newData) {
        data.clear();
        keys.clear();
        if (newData != null) {
            data.putAll(newData);
            keys.addAll(newData.keySet());
        }
        fireTableDataChanged();
    }
}
