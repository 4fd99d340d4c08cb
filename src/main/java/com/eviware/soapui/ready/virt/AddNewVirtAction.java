package com.eviware.soapui.ready.virt;

import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

/**
 * Adds a named REST virtual service to the project and opens it; used by the project overview's
 * virtualization panel.
 */
@ActionConfiguration(targetType = WsdlProject.class)
public class AddNewVirtAction extends AbstractSoapUIAction<WsdlProject> {
    public static final String SOAPUI_ACTION_ID = "AddNewVirtAction";

    public AddNewVirtAction() {
        super(SOAPUI_ACTION_ID, "New Virtual Service", "Creates a new REST virtual service in this project");
    }

    @Override
    public void perform(WsdlProject project, Object param) {
        // The default name counts the existing REST virtual services. A project with 2 of them is
        // offered "REST Virtual Service 3".
        String name = UISupport.prompt("Specify name of virtual service", "New Virtual Service",
                "REST Virtual Service " + (project.getRestMockServiceCount() + 1));
        // A cancelled prompt adds nothing.
        if (name == null) {
            return;
        }
        // The service is added under exactly the name entered, and then it is selected and shown.
        RestMockService mockService = project.addNewRestMockService(name);
        UISupport.selectAndShow(mockService);
    }
}
