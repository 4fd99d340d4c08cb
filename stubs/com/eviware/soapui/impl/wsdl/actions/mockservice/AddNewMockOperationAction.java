package com.eviware.soapui.impl.wsdl.actions.mockservice;

import com.eviware.soapui.impl.VirtActionSoapUIAction;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class AddNewMockOperationAction extends VirtActionSoapUIAction {
    public static final String SOAPUI_ACTION_ID = "AddNewMockOperationAction";
}
