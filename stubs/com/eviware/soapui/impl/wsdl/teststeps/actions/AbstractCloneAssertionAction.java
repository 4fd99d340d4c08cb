package com.eviware.soapui.impl.wsdl.teststeps.actions;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The base of the action that clones an assertion to other test steps.
 */
public abstract class AbstractCloneAssertionAction extends AbstractSoapUIAction<WsdlMessageAssertion> {
    protected AbstractCloneAssertionAction(String name, String description) {
        super(name, description);
    }
}
