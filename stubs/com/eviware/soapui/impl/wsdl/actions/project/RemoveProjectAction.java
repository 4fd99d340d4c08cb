/*
 * Removes the project without asking, unlike SoapUI, which first asks to confirm.
 */
package com.eviware.soapui.impl.wsdl.actions.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class RemoveProjectAction extends AbstractSoapUIAction<WsdlProject> {
    public static final String SOAPUI_ACTION_ID = "RemoveProjectAction";

    public RemoveProjectAction() {
        super(SOAPUI_ACTION_ID, "Remove", "Removes this project from the workspace");
    }

    public RemoveProjectAction(String name, String description) {
        super(name, description);
    }

    @Override
    public void perform(WsdlProject target, Object param) {
        target.getWorkspace().removeProject(target);
    }
}
