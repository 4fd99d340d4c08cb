/*
 * Shows the model's headers as a two-column table with one row per header value, read from the
 * model when built and on each refresh. An edit rebuilds the whole header map from all rows and
 * hands it to the model, and cells can be edited only while the model is not read-only.
 */
package com.eviware.soapui.support.editor.inspectors.httpheaders;

import com.eviware.soapui.support.editor.inspectors.AbstractXmlInspector;
import com.eviware.soapui.support.types.StringToStringsMap;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The "HTTP Headers" inspector: a name/value table over the model's headers; edits are written back.
 */
public class HttpHeadersInspector extends AbstractXmlInspector {
    public static final String INSPECTOR_ID = "HTTP Headers";

    private final HttpHeadersInspectorModel model;
    private final HeadersTableModel tableModel = new HeadersTableModel();
    private JTable headersTable;
    private JScrollPane component;

    public HttpHeadersInspector(HttpHeadersInspectorModel model) {
        super("Headers", "HTTP headers of this message", true, INSPECTOR_ID);
        this.model = model;
        tableModel.reload();
    }

    public HttpHeadersInspectorModel getModel() {
        return model;
    }

    public JTable getHeadersTable() {
        if (headersTable == null) {
            headersTable = new JTable(tableModel);
        }
        return headersTable;
    }

    public JComponent getComponent() {
        if (component == null) {
            component = new JScrollPane(getHeadersTable());
        }
        return component;
    }

    /** Reads the headers again from the model. */
    public void refresh() {
        tableModel.reload();
    }

    @Override
    public void release() {
        super.release();
        model.release();
    }

    private class HeadersTableModel extends AbstractTableModel {
        private final List<String[]> rows = new ArrayList<>();

        void reload() {
            rows.clear();
            StringToStringsMap headers = model.getHeaders();
            if (headers != null) {
                for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                    for (String value : header.getValue()) {
                        rows.add(new String[]{header.getKey(), value});
                    }
                }
            }
            fireTableDataChanged();
        }

        public int getRowCount() {
            return rows.size();
        }

        public int getColumnCount() {
            return 2;
        }

        @Override
        public String getColumnName(int column) {
            return column == 0 ? "Header" : "Value";
        }

        public Object getValueAt(int row, int column) {
            return rows.get(row)[column];
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return !model.isReadOnly();
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            rows.get(row)[column] = value == null ? "" : value.toString();
            StringToStringsMap headers = new StringToStringsMap();
            for (String[] r : rows) {
                headers.add(r[0], r[1]);
            }
            model.setHeaders(headers);
        }
    }
}
