package com.eviware.soapui.impl.multiconfiguration.panels.parameters;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Table of metadata parameters; remembers the hovered cell for its renderers and offers the
 * parameter types of {@link #getParameterTypeNames()} in a column named "Type".
 */
public class BaseMetadataTable extends JTable {
    private static final String TYPE_COLUMN_NAME = "Type";

    protected int hoveredRow = -1;
    protected int hoveredColumn = -1;

    public BaseMetadataTable(TableModel tableModel) {
        super(tableModel);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        installTypeEditor();
    }

    private void installTypeEditor() {
        String[] typeNames = getParameterTypeNames();
        if (typeNames == null || typeNames.length == 0) {
            return;
        }
        for (int i = 0; i < getColumnCount(); i++) {
            if (TYPE_COLUMN_NAME.equals(getColumnName(i))) {
                getColumnModel().getColumn(i).setCellEditor(new DefaultCellEditor(new JComboBox<>(typeNames)));
            }
        }
    }

    protected String[] getParameterTypeNames() {
        return new String[0];
    }

    public int getHoveredRow() {
        return hoveredRow;
    }

    public int getHoveredColumn() {
        return hoveredColumn;
    }
}
