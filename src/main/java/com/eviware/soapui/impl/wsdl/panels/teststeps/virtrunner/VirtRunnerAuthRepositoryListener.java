/*
 * Keeps an authorization combo box in step with changes to the repository. If the selected entry
 * is removed, the box falls back to "No Authorization". If it is renamed, the selection moves to
 * the new name. Additions are ignored, and after release() every callback returns at once.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.virtrunner;

import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.impl.AuthRepository.AuthRepositoryListener;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.support.StringUtils;

import javax.swing.JComboBox;

public class VirtRunnerAuthRepositoryListener implements AuthRepositoryListener, Releasable {

    private JComboBox authenticationComboBox;

    public VirtRunnerAuthRepositoryListener(JComboBox authenticationComboBox) {
        this.authenticationComboBox = authenticationComboBox;
    }

    @Override
    public void entryAdded(AuthEntries.BaseAuthEntry entry) {
    }

    @Override
    public void entryRemoved(String entryName) {
        if (authenticationComboBox == null) {
            return;
        }

        // Only the currently selected item matters: removing an entry that is not selected leaves
        // the selection alone. The cast assumes the box holds String items.
        String selectedItemName = (String) authenticationComboBox.getSelectedItem();
        if (StringUtils.sameString(selectedItemName, entryName)) {
            authenticationComboBox.setSelectedItem("No Authorization");
        }
    }

    @Override
    public void entryRenamed(String oldName, String newName) {
        if (authenticationComboBox == null) {
            return;
        }

        String selectedItemName = (String) authenticationComboBox.getSelectedItem();
        // Renaming an entry other than the selected one changes nothing here.
        if (StringUtils.sameString(selectedItemName, oldName)) {
            authenticationComboBox.setSelectedItem(newName);
        }
    }

    @Override
    public void release() {
        authenticationComboBox = null;
    }
}
