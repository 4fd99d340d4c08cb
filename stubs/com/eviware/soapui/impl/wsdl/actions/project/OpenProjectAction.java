/*
 * Opens the project via its workspace and selects it, showing any failure as an error.
 */
package com.eviware.soapui.impl.wsdl.actions.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class OpenProjectAction extends AbstractSoapUIAction<WsdlProject> {
    public static final String SOAPUI_ACTION_ID = "OpenProjectAction";

    public OpenProjectAction() {
        super(SOAPUI_ACTION_ID, "Open Project", "Opens this project");
    }

    public OpenProjectAction(String name, String description) {
        super(name, description);
    }

    @Override
    public void perform(WsdlProject target, Object param) {
        try {
            UISupport.selectAndShow(target.getWorkspace().openProject(target));
        } catch (Exception e) {
            UISupport.showErrorMessage("Failed to open project: " + e);
        }
    }
}
