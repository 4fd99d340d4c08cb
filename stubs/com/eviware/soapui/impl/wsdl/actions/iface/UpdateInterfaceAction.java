package com.eviware.soapui.impl.wsdl.actions.iface;

import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class UpdateInterfaceAction extends AbstractSoapUIAction<WsdlInterface> {
    public static final String SOAPUI_ACTION_ID = "UpdateInterfaceAction";

    public UpdateInterfaceAction() {
        super(SOAPUI_ACTION_ID, "Update Definition", "Reloads the definition for this interface and its operations");
    }

    public UpdateInterfaceAction(String name, String description) {
        super(name, description);
    }

    @Override
    public void perform(WsdlInterface target, Object param) {
        // The host does this job; nothing is done here.
    }
}
