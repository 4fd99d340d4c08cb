/*
 * Provides a workspace-level action whose title and description come from this class's message
 * bundle. Performing it opens a project-creation dialog.
 */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.welvitro.ready.ui.project.CreateProjectDialog;

@ActionConfiguration(targetType = Workspace.class)
public class NewProjectWizardAction extends AbstractSoapUIAction<WorkspaceImpl> {

    private static final MessageSupport messages = MessageSupport.getMessages(NewProjectWizardAction.class);
    public static final String SOAPUI_ACTION_ID = "NewProjectWizardAction";

    public NewProjectWizardAction() {
        // Both strings are looked up by key in the message bundle once, when the action is
        // constructed.
        super(messages.get("NewProjectWizardAction.Form.Title"), messages.get("NewProjectWizardAction.Form.Description"));
    }

    @Override
    public void perform(WorkspaceImpl workspace, Object param) {
        // A new dialog is built on every invocation, so no dialog state carries over between
        // calls.
        UISupport.showDialog(new CreateProjectDialog());
    }
}
