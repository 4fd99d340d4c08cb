package com.eviware.soapui.impl.rest.actions.mock;

import com.eviware.soapui.impl.VirtActionSoapUIAction;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.support.UISupport;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Adds an empty action (path and method) to a REST mock service.
 */
public class AddEmptyRestMockResourceAction extends VirtActionSoapUIAction<RestMockService> {
    public static final String SOAPUI_ACTION_ID = "AddEmptyRestMockResourceAction";

    public AddEmptyRestMockResourceAction() {
        super("Add new mock action", "Adds a new action to the REST mock service");
    }

    @Override
    public void perform(RestMockService mockService, Object param) {
        String path = UISupport.prompt("Enter the resource path", "Add new mock action", "/");
        if (path != null) {
            mockService.addEmptyMockAction(RestRequestInterface.HttpMethod.GET, path);
        }
    }
}
