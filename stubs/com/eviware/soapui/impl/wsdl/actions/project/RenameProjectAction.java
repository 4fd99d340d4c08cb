/*
 * Renames the project to the trimmed name entered; a cancelled or blank entry changes nothing.
 */
package com.eviware.soapui.impl.wsdl.actions.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class RenameProjectAction extends AbstractSoapUIAction<WsdlProject> {
    public static final String SOAPUI_ACTION_ID = "RenameProjectAction";

    public RenameProjectAction() {
        super(SOAPUI_ACTION_ID, "Rename", "Renames this project");
    }

    public RenameProjectAction(String name, String description) {
        super(name, description);
    }

    @Override
    public void perform(WsdlProject target, Object param) {
        String name = UISupport.prompt("Specify name of project", "Rename Project", target.getName());
        if (name != null && !name.trim().isEmpty()) {
            target.setName(name.trim());
        }
    }
}
