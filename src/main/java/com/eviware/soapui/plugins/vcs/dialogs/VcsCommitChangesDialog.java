/*
 * Adds a commit message section to the changes dialog. On the Commit button, it commits the ticked
 * updates with that message.
 */
package com.eviware.soapui.plugins.vcs.dialogs;

import java.util.EnumMap;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.vcs.CommitResult;
import com.eviware.soapui.plugins.vcs.VcsIntegrationException;
import com.eviware.soapui.support.UISupport;

/**
 * Commits the ticked changes with the message typed in and tells the commit's result; a failed
 * commit keeps the dialog open.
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
        // A blank or whitespace-only message stops the commit before the repository is called, and
        // returning false keeps the dialog open.
        if (messageArea.getText().trim().isEmpty()) {
            UISupport.showErrorMessage("Enter a commit message");
            return false;
        }
        CommitResult result;
        try {
            // The message is passed untrimmed; only the emptiness check trims it.
            result = vcsIntegration.commit(getSelectedUpdates(), messageArea.getText());
        } catch (VcsIntegrationException e) {
            // An integration exception becomes a FAILED result, so both kinds of failure end in
            // the same error message below.
            result = new CommitResult(CommitResult.CommitStatus.FAILED, e.getMessage());
        }
        if (result.getCommitStatus() == CommitResult.CommitStatus.FAILED) {
            UISupport.showErrorMessage(result.getResultMessage());
            return false;
        }
        // Returning true lets the base dialog dispose itself.
        UISupport.showInfoMessage(result.getResultMessage());
        return true;
    }
}
