/*
 * Table model for a list of VCS updates with four columns: a check box, the affected model item,
 * the change type, and a details cell holding a ViewableFileChange. Check box states live in a
 * parallel Boolean list indexed like the updates and are all true after each load. Cells are
 * read-only, so toggling goes through toggleCheckBoxState. Model items are resolved on every read
 * from each update's relative path within the project.
 */
package com.eviware.soapui.plugins.vcs.dialogs;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.plugins.vcs.VcsUpdate;
import com.eviware.soapui.plugins.vcs.VcsUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.table.DefaultTableModel;

class VcsUpdateTableModel extends DefaultTableModel {

    /**
     * Column indexes used to recognise the check box and details columns; they must match the
     * positions in columns.
     */
    public static final int VIEW_CHANGES_COLUMN_INDEX = 3;
    public static final int CHECKBOX_COLUMN_INDEX = 0;


    private final String[] columns = {"", "Item", "Change", "Details"};
    protected List<VcsUpdate> repositoryUpdates;
    private WsdlProjectPro project;
    /**
     * Holds one entry per update, by row index; setRepositoryUpdates refills it with checked
     * entries so it matches the new updates.
     */
    private final List<Boolean> checkBoxStates;

    /**
     * setRepositoryUpdates runs before checkBoxStates is assigned, so its null check skips the
     * refill here and the loop below creates one true entry per update instead.
     */
    public VcsUpdateTableModel( WsdlProjectPro projectPro, Collection<VcsUpdate> repositoryUpdates ) {
        this.project = projectPro;
        setRepositoryUpdates(repositoryUpdates);
        checkBoxStates = new ArrayList<>();
        for (int i = 0; i < repositoryUpdates.size(); i++) {
            checkBoxStates.add(true);
        }
    }

    /**
     * Flips one row's flag, e.g. row 2 from true to false, and repaints only that row; row must be
     * below the current update count.
     */
    void toggleCheckBoxState(int row) {
        checkBoxStates.set(row, !checkBoxStates.get(row));
        fireTableRowsUpdated(row, row);
    }

    boolean getCheckBoxState(int row) {
        return checkBoxStates.get(row);
    }

    /**
     * Copies the given updates so later changes to the caller's collection don't show, resets
     * every check box to true and fires a full change.
     */
    public void setRepositoryUpdates( Collection<VcsUpdate> repositoryUpdates ) {
        this.repositoryUpdates = new ArrayList<>(repositoryUpdates);
        if (checkBoxStates != null) {
            checkBoxStates.clear();
            for (int i = 0; i < this.repositoryUpdates.size(); i++) {
                checkBoxStates.add(true);
            }
        }
        fireTableDataChanged();
    }

    @Override
    public String getColumnName(int column) {
        return columns[column];
    }

    /**
     * Column 2, the change type, falls to the String default.
     */
    @Override
    public Class<?> getColumnClass(int columnIndex) {
        Class c;
        switch (columnIndex) {
            case CHECKBOX_COLUMN_INDEX:
                c = Boolean.class;
                break;
            case 1:
                c = ModelItem.class;
                break;
            case VIEW_CHANGES_COLUMN_INDEX:
                c = ViewableFileChange.class;
                break;
            default:
                c = String.class;
        }
        return c;
    }

    /**
     * Any column other than 0 to 2 returns a new ViewableFileChange, resolving the model item
     * again on each call.
     */
    @Override
    public Object getValueAt(int row, int column) {
        VcsUpdate update = repositoryUpdates.get(row);
        Object o;
        switch (column) {
            case CHECKBOX_COLUMN_INDEX:
                o = getCheckBoxState(row);
                break;
            case 1:
                o = getModelItemForUpdate(update);
                break;
            case 2:
                o = update.getType().toString();
                break;
            default:
                o = new ViewableFileChange(getModelItemForUpdate(update), update);
        }
        return o;
    }

    @Override
    public int getRowCount() {
        return repositoryUpdates == null ? 0 : repositoryUpdates.size();
    }

    @Override
    public int getColumnCount() {
        return columns.length;
    }

    /**
     * The check box column is read-only too; its state changes only through toggleCheckBoxState.
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    public VcsUpdate getUpdate(int selectedRow) {
        return repositoryUpdates.get(selectedRow);
    }

    /**
     * Maps the update's project-relative path to its model item through VcsUtils.
     */
    protected ModelItem getModelItemForUpdate(VcsUpdate update) {
        return VcsUtils.getModelItemForPath(update.getRelativePath(), project);
    }
}
