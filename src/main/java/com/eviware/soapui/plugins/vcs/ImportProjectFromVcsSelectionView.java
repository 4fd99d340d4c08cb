/*
 * Offers one combo box entry per repository kind and shows that kind's repository selection
 * component in a card layout keyed by the kind's name. On Import, the chosen kind's input is
 * checked and a non-blank target folder is required. The project files are then downloaded into
 * the folder, and the folder's absolute path is imported into the workspace. A successful import
 * and Cancel both run the close callback; a failure shows an error and leaves the panel open.
 */
package com.eviware.soapui.plugins.vcs;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.plugins.vcs.dialogs.ImportProjectGuiItem;
import com.eviware.soapui.support.UISupport;

/**
 * Lets the user pick a repository kind, fill in its panel and a target folder, then fetches the
 * project into the folder and imports it into the workspace.
 */
public class ImportProjectFromVcsSelectionView extends JPanel {
    private final Workspace workspace;
    /**
     * Kept in the same order as the combo box entries, so a combo index is also an index into this
     * list.
     */
    private final List<ImportProjectGuiItem> items;
    private final JComboBox<String> kindBox = new JComboBox<>();
    private final JPanel cards = new JPanel(new CardLayout());
    private final JTextField folderField = new JTextField(30);
    /**
     * Set by whoever hosts the panel; while it is null, Cancel and a finished import close
     * nothing.
     */
    private Runnable onClose;

    public ImportProjectFromVcsSelectionView(Workspace workspace, List<ImportProjectGuiItem> items) {
        super(new BorderLayout());
        this.workspace = workspace;
        this.items = items;
        for (ImportProjectGuiItem item : items) {
            kindBox.addItem(item.getName());
            // Each card is filed under the same name the combo box shows, so the listener below
            // can show a card by the selected entry.
            cards.add(item.getRepositorySelectionGui().getComponent(), item.getName());
        }
        kindBox.addActionListener(e -> ((CardLayout) cards.getLayout()).show(cards, (String) kindBox.getSelectedItem()));

        JPanel folderPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        folderPanel.add(new JLabel("Target folder"));
        folderPanel.add(folderField);

        JButton importButton = new JButton("Import");
        importButton.addActionListener(e -> importProject());
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(e -> close());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(importButton);
        buttons.add(cancelButton);

        JPanel south = new JPanel(new BorderLayout());
        south.add(folderPanel, BorderLayout.NORTH);
        south.add(buttons, BorderLayout.SOUTH);

        add(kindBox, BorderLayout.NORTH);
        add(cards, BorderLayout.CENTER);
        add(south, BorderLayout.SOUTH);
    }

    public void setOnClose(Runnable onClose) {
        this.onClose = onClose;
    }

    private ImportProjectGuiItem getSelectedItem() {
        int index = kindBox.getSelectedIndex();
        // An empty combo box gives index -1 and so no item.
        return index < 0 ? null : items.get(index);
    }

    private void importProject() {
        ImportProjectGuiItem item = getSelectedItem();
        // Invalid input returns with no message from this panel.
        if (item == null || !item.getRepositorySelectionGui().isValidInput()) {
            return;
        }
        // Because the text is trimmed, a folder of only spaces counts as empty.
        String folder = folderField.getText().trim();
        if (folder.isEmpty()) {
            UISupport.showErrorMessage("Select a target folder");
            return;
        }
        File target = new File(folder);
        try {
            item.getRepositorySelectionGui().downloadProjectFiles(target);
            // The import runs only if the download returns without throwing; an exception from
            // either step shows the error below and keeps the panel open.
            workspace.importProject(target.getAbsolutePath());
            close();
        } catch (Exception e) {
            UISupport.showErrorMessage("Failed to import the project: " + e.getMessage());
        }
    }

    private void close() {
        if (onClose != null) {
            onClose.run();
        }
    }
}
