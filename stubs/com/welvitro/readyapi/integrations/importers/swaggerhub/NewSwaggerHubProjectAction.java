package com.welvitro.readyapi.integrations.importers.swaggerhub;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the action that
 * makes a project from SwaggerHub APIs. Its dialog is host work that can't happen here.
 */
public class NewSwaggerHubProjectAction extends AbstractSoapUIAction<WorkspaceImpl> {
    public static final String SOAPUI_ACTION_ID = "NewSwaggerHubProjectAction";

    public NewSwaggerHubProjectAction() {
        super(SOAPUI_ACTION_ID, "Import from SwaggerHub", "Creates a project from APIs on SwaggerHub");
    }

    @Override
    public void perform(WorkspaceImpl workspace, Object param) {
    }
}
