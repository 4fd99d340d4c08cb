/*
 * Saves the project to its file, showing any failure as an error message.
 */
package com.eviware.soapui.impl.wsdl.actions.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class SaveProjectAction extends AbstractSoapUIAction<WsdlProject> {
    public static final String SOAPUI_ACTION_ID = "SaveProjectAction";

    public SaveProjectAction() {
        super(SOAPUI_ACTION_ID, "Save Project", "Saves this project");
    }

    public SaveProjectAction(String name, String description) {
        super(name, description);
    }

    @Override
    public void perform(WsdlProject target, Object param) {
        try {
            target.save();
        } catch (Exception e) {
            UISupport.showErrorMessage("Failed to save project: " + e);
        }
    }
}
