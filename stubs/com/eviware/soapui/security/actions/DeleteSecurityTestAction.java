package com.eviware.soapui.security.actions;

import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The security test menu's Delete: removes the security test from its test case once the user
 * confirms.
 */
public class DeleteSecurityTestAction extends AbstractSoapUIAction<SecurityTest> {
    public static final String SOAPUI_ACTION_ID = "DeleteSecurityTestAction";

    public DeleteSecurityTestAction() {
        super(SOAPUI_ACTION_ID, "Delete", "Deletes this security test from its test case");
    }

    @Override
    public void perform(SecurityTest securityTest, Object param) {
        if (UISupport.confirm("Delete security test [" + securityTest.getName() + "]?", "Delete Security Test")) {
            securityTest.getTestCase().removeSecurityTest(securityTest);
        }
    }
}
