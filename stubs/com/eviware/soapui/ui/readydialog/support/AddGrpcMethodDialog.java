package com.eviware.soapui.ui.readydialog.support;

import com.eviware.soapui.model.project.Project;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class AddGrpcMethodDialog extends ModelItemSelectionDialog {
    public AddGrpcMethodDialog(String title, String description, Project project, Object currentSelection) {
        super(title, description, project);
        setSelection(currentSelection);
    }
}
