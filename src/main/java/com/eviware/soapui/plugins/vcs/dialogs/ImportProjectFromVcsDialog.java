/*
 * Builds a modal "Import Project" dialog over the main frame that hosts a selection view for the
 * given workspace. The constructor creates the import items, currently a single Git entry from
 * GitIntegration, and passes them to the view. The view's close callback disposes the dialog, and
 * so does the Escape key. isCancelled always returns false.
 */
package com.eviware.soapui.plugins.vcs.dialogs;

import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.plugins.vcs.ImportProjectFromVcsGui;
import com.eviware.soapui.plugins.vcs.ImportProjectFromVcsSelectionView;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.readyapi.integrations.vcs.git.GitIntegration;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * Dialog allowing importing a project from VCS.
 *
 * @deprecated
 */
@Deprecated
public class ImportProjectFromVcsDialog extends JDialog {
    private final ImportProjectFromVcsSelectionView selectionView;

    public ImportProjectFromVcsDialog(Workspace workspace) {
        super(UISupport.getMainFrame(), "Import Project", true);
        // Registered on the root pane with WHEN_IN_FOCUSED_WINDOW, so Escape closes the dialog
        // whichever child component has focus.
        getRootPane().registerKeyboardAction(escapeActionListener(),
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        setBackground(Color.WHITE);
        setLayout(GlobalStyles.growFillLayout());

        selectionView = new ImportProjectFromVcsSelectionView(workspace, createImportItems(workspace));
        // Lets the view close its host dialog through this callback without holding a reference to
        // it.
        selectionView.setOnClose(new Runnable() {
            @Override
            public void run() {
                dispose();
            }
        });

        setContentPane(selectionView);
        // Sizes the dialog to the view's preferred size, so it must come after setContentPane.
        pack();
    }

    private List<ImportProjectGuiItem> createImportItems(Workspace workspace) {
        List<ImportProjectGuiItem> items = new ArrayList<ImportProjectGuiItem>();
        // Git's display name labels the only item offered.
        ImportProjectFromVcsGui gui = GitIntegration.INSTANCE.buildRepositoryDownloadGui(workspace);
        items.add(new ImportProjectGuiItem(gui, GitIntegration.INSTANCE.getName()));
        return items;
    }

    public ActionListener escapeActionListener() {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ImportProjectFromVcsDialog.this.dispose();
            }
        };
    }

    public boolean isCancelled() {
        return false;
    }
}
