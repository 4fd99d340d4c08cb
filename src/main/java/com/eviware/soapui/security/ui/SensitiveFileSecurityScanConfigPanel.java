/*
 * Configuration panel for the sensitive-files scan: an editable table of file names with
 * descriptions, beside a pane showing the selected row's description. The table model works on a
 * copy of the scan's file list, and save copies the model's list back into the scan. save runs on
 * every UPDATE event from the model, while the add and remove toolbar actions change the model
 * directly.
 */
package com.eviware.soapui.security.ui;

import com.eviware.soapui.security.scan.SensitiveFileSecurityScan;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.svg.SVGIconUtils;
import com.eviware.soapui.support.swing.JTableFactory;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXTable;

public class SensitiveFileSecurityScanConfigPanel extends JPanel {

    private static final String NO_SELECTION_MESSAGE = "<html>Select a file to see its description</html>";

    private JXTable sensitiveFilesTable;
    private JLabel descriptionLabel;
    private SensitiveFilesTableModel sensitiveFilesTableModel;
    private SensitiveFileSecurityScan securityScan;

    public SensitiveFileSecurityScanConfigPanel(SensitiveFileSecurityScan securityScan) {
        // Two columns with no gaps: the table pane grows to fill, and the description column is at
        // least 40 and at most 140 pixels wide, preferring 140.
        super(new MigLayout("", "0[grow,fill]0[40:140:140]0", "0[grow,fill]0"));
        this.securityScan = securityScan;
        // The model must exist before createMainPane builds the table on it.
        createFileTableModel();
        createDescriptionLabel();

        add(createMainPane());
        add(descriptionLabel);
    }

    /**
     * Passes a fresh copy, so later table edits don't reach the scan's list until save runs again.
     */
    public void save() {
        securityScan.setSensitiveFiles(new ArrayList<>(sensitiveFilesTableModel.getSensitiveFiles()));
    }

    private void createFileTableModel() {
        // Copying keeps the scan's own list untouched while the table is edited.
        sensitiveFilesTableModel = new SensitiveFilesTableModel(new ArrayList<>(securityScan.getSensitiveFiles()));
    }

    private Container createMainPane() {
        // A single column with wrap, so the table panel and the help link stack vertically.
        Container mainPane = new JPanel(new MigLayout("wrap", "0[grow,fill]0", "0[grow,fill]0"));
        JPanel fileTablePanel = makeFileTablePanel();
        fileTablePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JLabel helpLink = UISupport.createLabelLink("/soapui/secure/scans/types/files.html",
                "Learn about sensitive files scan");
        helpLink.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 0));

        mainPane.add(fileTablePanel);
        mainPane.add(helpLink);

        return mainPane;
    }

    private void createDescriptionLabel() {
        descriptionLabel = new JLabel(NO_SELECTION_MESSAGE);
        descriptionLabel.setBorder(new EmptyBorder(20, 10, 10, 10));
        descriptionLabel.setVerticalAlignment(JLabel.TOP);
    }

    private JPanel makeFileTablePanel() {
        JPanel sensitiveInfoTableForm = new JPanel(new BorderLayout());

        JXToolBar toolbar = UISupport.createToolbar();
        toolbar.add(UISupport.createToolbarButton(new AddFileAction()));
        toolbar.add(UISupport.createToolbarButton(new RemoveFileAction()));

        sensitiveFilesTable = JTableFactory.getInstance().makeJXTable(sensitiveFilesTableModel);
        sensitiveInfoTableForm.add(toolbar, BorderLayout.NORTH);
        sensitiveInfoTableForm.add(new CommonJScrollPane(sensitiveFilesTable), BorderLayout.CENTER);
        sensitiveFilesTable.setMinimumSize(new Dimension(400, 300));

        sensitiveFilesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) {
                    return;
                }
                // With no selection getSelectedRow returns -1, which is kept as is and checked
                // for below.
                int viewRow = sensitiveFilesTable.getSelectedRow();
                // The view row is mapped to a model row because the JXTable may be sorted; column
                // 1 of the model holds the description.
                int selectedIndex = viewRow == -1 ? -1 : sensitiveFilesTable.convertRowIndexToModel(viewRow);
                if (selectedIndex != -1) {
                    String description = (String) sensitiveFilesTableModel.getValueAt(selectedIndex, 1);
                    // Wrapping in html tags lets the label break long descriptions across lines.
                    descriptionLabel.setText("<html>" + description + "</html>");
                } else {
                    descriptionLabel.setText(NO_SELECTION_MESSAGE);
                }
            }
        });

        sensitiveFilesTableModel.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                // Only UPDATE events trigger save; events of any other type are ignored.
                if (e.getType() == TableModelEvent.UPDATE) {
                    save();
                }
            }
        });

        return sensitiveInfoTableForm;
    }

    class AddFileAction extends AbstractAction {
        public AddFileAction() {
            SVGIconUtils.setStateImagesToAction(this, "/add.svg");
            putValue(SHORT_DESCRIPTION, "Adds a file to scan for");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            String newFile = "";
            // Loops until a non-blank name is entered; cancel (null) abandons the action, and a
            // blank entry shows an error and prompts again with that text.
            while (newFile.trim().length() == 0) {
                newFile = UISupport.prompt("Enter a file to scan for", "New File", newFile);
                if (newFile == null) {
                    return;
                } else if (newFile.trim().length() == 0) {
                    UISupport.showErrorMessage("Filename was empty!");
                }
            }
            String newDescription = "";
            // A cancelled description prompt still adds the file, with an empty description.
            newDescription = UISupport.prompt("Enter description", "New Description", newDescription);
            if (newDescription == null) {
                newDescription = "";
            }
            sensitiveFilesTableModel.addFile(newFile, newDescription);
        }
    }

    class RemoveFileAction extends AbstractAction {
        public RemoveFileAction() {
            SVGIconUtils.setStateImagesToAction(this, "/delete.svg");
            putValue(SHORT_DESCRIPTION, "Removes the file from this scan");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Selected rows come as view indexes and are converted to model indexes, since sorting
            // can reorder rows.
            int[] rows = sensitiveFilesTable.getSelectedRows();
            for (int i = 0; i < rows.length; i++) {
                rows[i] = sensitiveFilesTable.convertRowIndexToModel(rows[i]);
            }
            // Conversion can scramble the order, so the model indexes are sorted ascending before
            // removeRows gets them.
            Arrays.sort(rows);
            sensitiveFilesTableModel.removeRows(rows);
        }
    }
}
