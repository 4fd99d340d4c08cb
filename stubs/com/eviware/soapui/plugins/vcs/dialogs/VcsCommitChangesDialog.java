package com.eviware.soapui.plugins.vcs.dialogs;

import java.util.EnumMap;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.support.UISupport;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. Commits the ticked
 * changes with the message typed in.
 */
public class VcsCommitChangesDialog extends VcsChangesDialog {
    private final JTextArea messageArea = new JTextArea(4, 40);

    public VcsCommitChangesDialog(WsdlProjectPro project) {
        super(project, "Commit Changes", "Select the changes to commit and enter a message", null);
        setOkButtonLabel("Commit");
    }

    @Override
    protected EnumMap<SortingOrder, JPanel> getDialogSections() {
        EnumMap<SortingOrder, JPanel> sections = super.getDialogSections();
        JPanel panel = new JPanel(new java.awt.BorderLayout());
        panel.add(new JScrollPane(messageArea));
        panel.setName(SortingOrder.COMMIT_MESSAGE.toString());
        putPanelAccordingToOrder(sections, panel);
        return sections;
    }

    @Override
    protected boolean handleOk() {
        if (messageArea.getText().trim().isEmpty()) {
            UISupport.showErrorMessage("Enter a commit message");
            return false;
        }
        vcsIntegration.commit(getSelectedUpdates(), messageArea.getText());
        return true;
    }
}
