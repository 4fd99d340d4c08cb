package com.welvitro.swagger;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: makes a project from
 * a Swagger/OpenAPI definition. Its dialog is host work that is not done here.
 */
public class CreateSwaggerProjectAction extends AbstractSoapUIAction<WorkspaceImpl> {
    public static final String SOAPUI_ACTION_ID = "CreateSwaggerProjectAction";

    public CreateSwaggerProjectAction() {
        super(SOAPUI_ACTION_ID, "Create Project from Swagger", "Creates a project from a Swagger/OpenAPI definition");
    }

    @Override
    public void perform(WorkspaceImpl workspace, Object param) {
    }
}
