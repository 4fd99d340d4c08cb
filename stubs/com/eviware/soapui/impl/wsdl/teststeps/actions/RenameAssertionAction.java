package com.eviware.soapui.impl.wsdl.teststeps.actions;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Asks for a new name and gives it to the assertion.
 */
public class RenameAssertionAction extends AbstractSoapUIAction<WsdlMessageAssertion> {
    public RenameAssertionAction() {
        super("Rename", "Renames this assertion");
    }

    @Override
    public void perform(WsdlMessageAssertion target, Object param) {
        String name = UISupport.prompt("Specify name for this assertion", "Rename Assertion", target.getName());
        if (name != null && !name.trim().isEmpty() && !name.equals(target.getName())) {
            target.setName(name.trim());
        }
    }
}
