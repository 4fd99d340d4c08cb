package com.eviware.soapui.impl.wsdl.endpoint;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The endpoints of an interface as a table (endpoint, environment, authorization); subclasses add
 * rows in refreshInternalEndpointRecords.
 */
public class EndpointsTableModel extends AbstractTableModel implements PropertyChangeListener {
    private static final String[] COLUMNS = {"Endpoint", "Environment", "Authorization"};

    protected final Interface<? extends Operation> iface;
    protected final List<EndpointRecord> internalEndpointRecords = new ArrayList<>();

    public EndpointsTableModel(Interface<? extends Operation> iface) {
        this.iface = iface;
        iface.addPropertyChangeListener(this);
        initialize();
    }

    protected void initialize() {
        refreshInternalEndpointRecords();
    }

    protected void refreshInternalEndpointRecords() {
        internalEndpointRecords.clear();
        for (String endpoint : iface.getEndpoints()) {
            internalEndpointRecords.add(new EndpointRecord(endpoint));
        }
    }

    public void refresh() {
        refreshInternalEndpointRecords();
        fireTableDataChanged();
    }

    public EndpointRecord getEndpointEntryAt(int index) {
        return internalEndpointRecords.get(index);
    }

    public int getEndpointRow(EndpointRecord record) {
        for (int i = 0; i < internalEndpointRecords.size(); i++) {
            EndpointRecord r = internalEndpointRecords.get(i);
            if (r == record || (r.getEndpoint() != null && r.getEndpoint().equals(record.getEndpoint())
                    && java.util.Objects.equals(r.getEnvironment(), record.getEnvironment()))) {
                return i;
            }
        }
        return -1;
    }

    public void removeEndpoint(int index) {
        EndpointRecord record = internalEndpointRecords.get(index);
        if (record.isSimpleEndpoint()) {
            iface.removeEndpoint(record.getEndpoint());
        }
        internalEndpointRecords.remove(index);
        fireTableRowsDeleted(index, index);
    }

    public void release() {
        iface.removePropertyChangeListener(this);
    }

    public void propertyChange(PropertyChangeEvent evt) {
        if (Interface.ENDPOINT_PROPERTY.equals(evt.getPropertyName())
                || "endpoints".equals(evt.getPropertyName())) {
            refresh();
        }
    }

    public int getRowCount() {
        return internalEndpointRecords.size();
    }

    public int getColumnCount() {
        return COLUMNS.length;
    }

    @Override
    public String getColumnName(int column) {
        return COLUMNS[column];
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        EndpointRecord record = internalEndpointRecords.get(rowIndex);
        switch (columnIndex) {
            case 0:
                return record.getEndpoint();
            case 1:
                return record.isSimpleEndpoint() ? "-" : record.getEnvironment();
            default:
                return record.getAuthProfile();
        }
    }
}
