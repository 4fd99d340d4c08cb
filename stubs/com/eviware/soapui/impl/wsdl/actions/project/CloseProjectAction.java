/*
 * Closes the project at once, unlike SoapUI, which first offers to save changes.
 */
package com.eviware.soapui.impl.wsdl.actions.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class CloseProjectAction extends AbstractSoapUIAction<WsdlProject> {
    public static final String SOAPUI_ACTION_ID = "CloseProjectAction";

    public CloseProjectAction() {
        super(SOAPUI_ACTION_ID, "Close Project", "Closes this project");
    }

    public CloseProjectAction(String name, String description) {
        super(name, description);
    }

    @Override
    public void perform(WsdlProject target, Object param) {
        target.getWorkspace().closeProject(target);
    }
}
