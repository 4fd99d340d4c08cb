/*
 * On Discard, reverts the ticked updates through the repository integration and then reloads the
 * project.
 */
package com.eviware.soapui.plugins.vcs.dialogs;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.vcs.VcsIntegrationException;
import com.eviware.soapui.support.UISupport;

/**
 * Reverts the ticked changes.
 */
public class VcsDiscardChangesDialog extends VcsChangesDialog {
    public VcsDiscardChangesDialog(WsdlProjectPro project) {
        super(project, "Discard Changes", "Select the changes to discard", null);
        setOkButtonLabel("Discard");
    }

    @Override
    protected boolean handleOk() {
        try {
            // If revert throws, the reload is skipped, the error is shown and false keeps the
            // dialog open.
            vcsIntegration.revert(getSelectedUpdates());
            // reloadProject swallows its own failures, so the dialog closes even when the reload
            // fails.
            reloadProject();
            return true;
        } catch (VcsIntegrationException e) {
            UISupport.showErrorMessage(e.getMessage());
            return false;
        }
    }
}
