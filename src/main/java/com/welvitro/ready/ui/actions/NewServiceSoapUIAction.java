/*
 * Exposes NewServiceAction to the soapUI action framework for WsdlProject targets, reusing one
 * static instance for its name, description and dialog.
 */
package com.welvitro.ready.ui.actions;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

import javax.swing.Action;

/**
 * SoapUIAction to trigger the New Service dialog for the selected project.
 */
@ActionConfiguration(targetType = WsdlProject.class)
public class NewServiceSoapUIAction extends AbstractSoapUIAction<WsdlProject> {
    private static final NewServiceAction newServiceAction = new NewServiceAction();

    public NewServiceSoapUIAction() {
        super((String) newServiceAction.getValue(Action.SHORT_DESCRIPTION), (String) newServiceAction.getValue(Action.LONG_DESCRIPTION));
    }

    @Override
    public void perform(WsdlProject project, Object o) {
        // The static instance is shared, so the project must be set before each firing; a null
        // event is fine because actionPerformed ignores it.
        newServiceAction.setProject(project);
        newServiceAction.actionPerformed(null);
    }
}
