package com.eviware.soapui.impl.wsdl.actions.project;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class CreateDataDrivenTestProjectAction extends AbstractSoapUIAction<WorkspaceImpl> {
    public static final String SOAPUI_ACTION_ID = "CreateDataDrivenTestProjectAction";

    public CreateDataDrivenTestProjectAction() {
        super(SOAPUI_ACTION_ID, "Create Data-Driven Test", "Creates a project with a data-driven test");
    }

    public CreateDataDrivenTestProjectAction(String name, String description) {
        super(name, description);
    }

    @Override
    public void perform(WorkspaceImpl target, Object param) {
        // The host does this job; nothing is done here.
    }
}
