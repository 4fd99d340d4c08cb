package com.eviware.soapui.impl.wsdl.actions.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

import javax.swing.JDialog;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class AddWadlAction extends AbstractSoapUIAction<WsdlProject> {
    public static final String SOAPUI_ACTION_ID = "AddWadlAction";

    public AddWadlAction() {
        super(SOAPUI_ACTION_ID, "Add WADL", "Imports the definition of a WADL into this project");
    }

    @Override
    public void perform(WsdlProject project, Object param) {
        GenerateService(project, null);
    }

    /** Importing a WADL into a service is the host's; no service is created here. */
    public Object GenerateService(WsdlProject project, JDialog owner) {
        return null;
    }
}
