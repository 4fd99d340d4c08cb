package com.eviware.soapui.ui.readydialog.support;

import com.eviware.soapui.model.project.Project;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class AddGraphQLTestRequestDialog extends ModelItemSelectionDialog {
    private final Object operationType;

    public AddGraphQLTestRequestDialog(String title, String description, Project project, Object operationType) {
        super(title, description, project);
        this.operationType = operationType;
    }

    public Object getOperationType() {
        return operationType;
    }
}
