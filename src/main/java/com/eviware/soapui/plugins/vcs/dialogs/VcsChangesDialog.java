/*
 * Adds a table of the project's local repository updates to the parent dialog's sections, with
 * Cancel shown. It collects the updates whose check box cell holds true, for subclasses to act on.
 */
package com.eviware.soapui.plugins.vcs.dialogs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.vcs.VcsUpdate;

/**
 * Lists the project's local changes with a check box each.
 */
public class VcsChangesDialog extends VcsSimpleDialog {
    /**
     * Stays null until getDialogSections runs, which happens when the dialog is first shown.
     */
    protected VcsUpdateTableModel tableModel;
    protected JTable changesTable;

    public VcsChangesDialog(WsdlProjectPro project, String title, String description, String helpUrl) {
        super(project, title, description, helpUrl, true);
    }

    @Override
    protected EnumMap<SortingOrder, JPanel> getDialogSections() {
        EnumMap<SortingOrder, JPanel> sections = super.getDialogSections();
        tableModel = new VcsUpdateTableModel(project, vcsIntegration.getLocalRepositoryUpdates(project));
        changesTable = buildChangesTable(tableModel);
        JPanel panel = new JPanel(new java.awt.BorderLayout());
        panel.add(new JScrollPane(changesTable));
        // The name must be a SortingOrder constant, because putPanelAccordingToOrder files the
        // panel by its name.
        panel.setName(SortingOrder.CHANGES_TABLE.toString());
        putPanelAccordingToOrder(sections, panel);
        return sections;
    }

    /** The updates whose check box is ticked. */
    protected Collection<VcsUpdate> getSelectedUpdates() {
        List<VcsUpdate> result = new ArrayList<>();
        // Before the dialog is built there is no model, and the result is empty.
        if (tableModel != null) {
            for (int row = 0; row < tableModel.getRowCount(); row++) {
                // Boolean.TRUE.equals treats a null cell as unticked.
                if (Boolean.TRUE.equals(tableModel.getValueAt(row, VcsUpdateTableModel.CHECKBOX_COLUMN_INDEX))) {
                    result.add(tableModel.getUpdate(row));
                }
            }
        }
        return result;
    }
}
