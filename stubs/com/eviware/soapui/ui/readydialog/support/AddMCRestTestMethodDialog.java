package com.eviware.soapui.ui.readydialog.support;

import com.eviware.soapui.model.project.Project;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class AddMCRestTestMethodDialog extends ModelItemSelectionDialog {
    public AddMCRestTestMethodDialog(String title, String description, Project project) {
        super(title, description, project);
    }
}
