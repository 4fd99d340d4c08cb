/*
 * Table model that serves a list of API description entries through eight fixed columns and
 * derives each cell from the entry at that row. The version cell is a new combo-box model built on
 * every read. It holds the entry's versions and selects the chosen version, or the default if none
 * is chosen; an edit writes the chosen item back into the entry. setTableData swaps the list and
 * fires a data change so listeners refresh. The row count is the list size, or zero while the list
 * is null.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table;

import com.eviware.soapui.plugins.vcs.ui.history.GitPanelHistoryTableModel;
import com.eviware.soapui.support.MessageSupport;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerApiDescriptionEntry;

import java.util.Date;
import java.util.List;

import javax.swing.table.DefaultTableModel;

public class SwaggerHubTableModel extends DefaultTableModel {
    private static final MessageSupport messages = MessageSupport.getMessages( GitPanelHistoryTableModel.class );
    private List<SwaggerApiDescriptionEntry> apiDescriptors;

    /**
     * Each column's array position equals its index, so getColumnName can look it up directly by
     * column number.
     */
    private static final SwaggerHubTableColumns columns[] = new SwaggerHubTableColumns[] {
            SwaggerHubTableColumns.CHECKBOX_COLUMN,
            SwaggerHubTableColumns.NAME_COLUMN,
            SwaggerHubTableColumns.OWNER_COLUMN,
            SwaggerHubTableColumns.SPEC_COLUMN,
            SwaggerHubTableColumns.VISIBILITY_COLUMN,
            SwaggerHubTableColumns.VERSION_COLUMN,
            SwaggerHubTableColumns.TITLE_COLUMN,
            SwaggerHubTableColumns.UPDATED_COLUMN};


    /**
     * The list is stored as given and no event fires; setTableData is the path that notifies
     * listeners.
     */
    public SwaggerHubTableModel( List<SwaggerApiDescriptionEntry> apiDescriptors ) {
        this.apiDescriptors = apiDescriptors;
    }

    List<SwaggerApiDescriptionEntry> getTableData() {
        return apiDescriptors;
    }

    public SwaggerApiDescriptionEntry getTableRowData( int row ) {
        return apiDescriptors.get( row );
    }

    /**
     * Replaces the list reference and fires a full data change; SwaggerHubApisTable reacts to this
     * by switching between the table and the empty state.
     */
    public void setTableData( List<SwaggerApiDescriptionEntry> apiDescriptors ) {
        this.apiDescriptors = apiDescriptors;
        fireTableDataChanged();
    }

    /**
     * Registers the eight header titles as columns in the DefaultTableModel base.
     */
    public void addColumns() {
        for ( final SwaggerHubTableColumns column : columns ) {
            addColumn( column.getName() );
        }
    }

    @Override
    public String getColumnName( int column ) {
        return columns[column].getName();
    }

    @Override
    public Class<?> getColumnClass( int columnIndex ) {
        // An index outside 0–7 throws from SwaggerHubTableColumns.of before the switch is reached.
        final SwaggerHubTableColumns column = SwaggerHubTableColumns.of( columnIndex );
        switch ( column ) {
            case CHECKBOX_COLUMN: {
                return Boolean.class;
            }
            case NAME_COLUMN: {
                return String.class;
            }
            case OWNER_COLUMN: {
                return String.class;
            }
            case SPEC_COLUMN: {
                return String.class;
            }
            case VISIBILITY_COLUMN: {
                return String.class;
            }
            case VERSION_COLUMN: {
                // JTable picks renderers and editors by column class, so the version column is
                // keyed to the combo model type.
                return DefaultVersionComboBoxModel.class;
            }
            case TITLE_COLUMN: {
                return String.class;
            }
            case UPDATED_COLUMN: {
                return Date.class;
            }
        }

        return getValueAt(0, columnIndex).getClass();
    }

    SwaggerApiDescriptionEntry getDescriptionEntry( int rowIndex ) {
        return apiDescriptors.get( rowIndex );
    }

    @Override
    public boolean isCellEditable( int rowIndex, int columnIndex ) {
        // Only the version column can be edited; every other column, the checkbox column included,
        // rejects edits.
        if ( columnIndex == SwaggerHubTableColumns.VERSION_COLUMN.getIndex() ) {
            return true;
        }
        return false;
    }

    @Override
    public Object getValueAt( final int row, final int columnIndex ) {
        final SwaggerHubTableColumns column = SwaggerHubTableColumns.of( columnIndex );
        switch ( column ) {
            case CHECKBOX_COLUMN: {
                // The checkbox cell reads false for every row.
                return false;
            }
            case NAME_COLUMN: {
                return apiDescriptors.get( row ).getSpecName();
            }
            case OWNER_COLUMN: {
                return apiDescriptors.get( row ).getOwner();
            }
            case SPEC_COLUMN: {
                return apiDescriptors.get( row ).getOasVersion();
            }
            case VISIBILITY_COLUMN: {
                // isPrivate true gives "Private"; otherwise the cell shows "Public".
                return apiDescriptors.get( row ).isPrivate() ? "Private" : "Public";
            }
            case VERSION_COLUMN: {
                final String[] versions = apiDescriptors.get( row ).getVersions();
                // Example: with no selected version and a default of "1.2", the combo opens on
                // "1.2"; after a user picks "1.3", setValueAt stores it and later reads select
                // "1.3".
                final String selectedItem = apiDescriptors.get( row ).getSelectedVersion() == null ?
                        apiDescriptors.get( row ).getDefaultVersion() :
                        apiDescriptors.get( row ).getSelectedVersion();
                final String defaultVersion = apiDescriptors.get( row ).getDefaultVersion();

                return createVersionColumnModel( versions, selectedItem, defaultVersion );
            }
            case TITLE_COLUMN: {
                return apiDescriptors.get( row ).getTitle();
            }
            case UPDATED_COLUMN: {
                return apiDescriptors.get( row ).getUpdated();
            }
        }

        throw new IllegalArgumentException( "Unable to reach the value in the Swagger table." );
    }

    /**
     * A new model is built on each read, so a selection made in it is kept only if it comes back
     * through setValueAt.
     */
    private DefaultVersionComboBoxModel createVersionColumnModel( String[] items, String selectedItem, String defaultVersion ) {
        DefaultVersionComboBoxModel model = new DefaultVersionComboBoxModel( items, defaultVersion );

        model.setSelectedItem( selectedItem );
        return model;
    }

    @Override
    public void setValueAt( Object value, int row, int column ) {
        SwaggerHubTableColumns columnType = SwaggerHubTableColumns.of( column );
        // For any other column or value type nothing is stored, but a cell-updated event still
        // fires for that cell.
        if ( columnType == SwaggerHubTableColumns.VERSION_COLUMN &&
                value instanceof DefaultVersionComboBoxModel ) {
            DefaultVersionComboBoxModel model = ( DefaultVersionComboBoxModel ) value;

            // The selected item comes from the String versions array, hence the cast.
            apiDescriptors.get( row ).setSelectedVersion( ( String ) model.getSelectedItem() );
        }

        fireTableCellUpdated( row, column );
    }

    @Override
    public int getRowCount() {
        // The DefaultTableModel constructor asks for the row count before apiDescriptors is
        // assigned, so a null list must yield zero here.
        if ( apiDescriptors == null ) {
            return 0;
        }
        return apiDescriptors.size();
    }

    @Override
    public int getColumnCount() {
        // Always 8, taken from the static array.
        return columns.length;
    }
}
