package com.eviware.soapui.impl.rest.actions.mock;

import com.eviware.soapui.impl.VirtActionSoapUIAction;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.mock.RestMockAction;
import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.support.UISupport;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Adds a GET action on a path to a REST mock service, with an empty response as its default.
 */
public class AddEmptyRestMockResourceAction extends VirtActionSoapUIAction<RestMockService> {
    public static final String SOAPUI_ACTION_ID = "AddEmptyRestMockResourceAction";
    public static final String RESPONSE_NAME = "Response 1";

    public AddEmptyRestMockResourceAction() {
        super("Add new mock action", "Adds a new action to the REST mock service");
    }

    @Override
    public void perform(RestMockService mockService, Object param) {
        String path = UISupport.prompt("Enter the resource path", "Add new mock action", "/");
        if (path == null) {
            return;
        }
        RestMockAction action = mockService.addEmptyMockAction(RestRequestInterface.HttpMethod.GET, path);
        action.addNewMockResponse(RESPONSE_NAME);
        action.setDefaultResponse(RESPONSE_NAME);
        UISupport.select(action);
    }
}
