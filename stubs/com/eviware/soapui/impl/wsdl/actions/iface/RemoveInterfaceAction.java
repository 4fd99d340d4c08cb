package com.eviware.soapui.impl.wsdl.actions.iface;

import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. Removes an API (SOAP,
 * REST, GraphQL...) from its project.
 */
public class RemoveInterfaceAction extends AbstractSoapUIAction<AbstractInterface<?, ?>> {
    public static final String SOAPUI_ACTION_ID = "RemoveInterfaceAction";

    public RemoveInterfaceAction() {
        super(SOAPUI_ACTION_ID, "Delete", "Removes this interface from the project");
    }

    public RemoveInterfaceAction(String name, String description) {
        super(name, description);
    }

    @Override
    public void perform(AbstractInterface<?, ?> target, Object param) {
        if (hasRunningDependingTests(target)) {
            UISupport.showErrorMessage("Cannot remove Interface due to running depending tests");
            return;
        }
        if (UISupport.confirm("Delete interface [" + target.getName() + "] from project?", "Delete Interface")) {
            target.getProject().removeInterface(target);
        }
    }

    /** No tests run in this stand-in's bookkeeping, so none depend on the interface while running. */
    public static boolean hasRunningDependingTests(AbstractInterface<?, ?> iface) {
        // SoapUI instead looks through the running test cases for ones that use this interface.
        return false;
    }
}
