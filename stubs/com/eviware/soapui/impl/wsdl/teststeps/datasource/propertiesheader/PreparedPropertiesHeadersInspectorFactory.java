/*
 * Shows a container's prepared properties as a Name/Value table over a snapshot of names; each
 * edit copies the map, changes it, writes it back whole and refreshes the snapshot, while a null
 * map reads as empty.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.propertiesheader;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataSourceContainer;
import com.eviware.soapui.support.types.StringToStringMap;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Holds the model of the prepared-properties table of a database data source.
 */
public class PreparedPropertiesHeadersInspectorFactory {
    /**
     * The prepared properties of a data source container as name/value rows; edits are written
     * back to the container.
     */
    public static class PreparedPropertiesHeadersModel extends AbstractTableModel {
        private static final String[] COLUMNS = {"Name", "Value"};

        private final DataSourceContainer container;
        private final List<String> names = new ArrayList<>();

        public PreparedPropertiesHeadersModel(DataSourceContainer container) {
            this.container = container;
            refresh();
        }

        private StringToStringMap properties() {
            StringToStringMap properties = container.getPreparedProperties();
            return properties == null ? new StringToStringMap() : properties;
        }

        public void refresh() {
            names.clear();
            names.addAll(properties().keySet());
            fireTableDataChanged();
        }

        public void addProperty(String name, String value) {
            StringToStringMap properties = new StringToStringMap();
            properties.putAll(properties());
            properties.put(name, value);
            container.setPreparedProperties(properties);
            refresh();
        }

        public void removeProperty(int row) {
            StringToStringMap properties = new StringToStringMap();
            properties.putAll(properties());
            properties.remove(names.get(row));
            container.setPreparedProperties(properties);
            refresh();
        }

        public DataSourceContainer getContainer() {
            return container;
        }

        public int getRowCount() {
            return names.size();
        }

        public int getColumnCount() {
            return COLUMNS.length;
        }

        @Override
        public String getColumnName(int column) {
            return COLUMNS[column];
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return columnIndex == 1;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            String name = names.get(rowIndex);
            return columnIndex == 0 ? name : properties().get(name);
        }

        @Override
        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            if (columnIndex == 1) {
                addProperty(names.get(rowIndex), value == null ? null : value.toString());
            }
        }
    }
}
