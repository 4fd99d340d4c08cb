package com.eviware.soapui.security.actions;

import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The security test menu's Rename: gives the security test the name the user enters.
 */
public class RenameSecurityTestAction extends AbstractSoapUIAction<SecurityTest> {
    public static final String SOAPUI_ACTION_ID = "RenameSecurityTestAction";

    public RenameSecurityTestAction() {
        super(SOAPUI_ACTION_ID, "Rename", "Renames this security test");
    }

    @Override
    public void perform(SecurityTest securityTest, Object param) {
        String name = UISupport.prompt("Specify new name for security test", "Rename Security Test", securityTest.getName());
        if (name != null && !name.trim().isEmpty()) {
            securityTest.setName(name.trim());
        }
    }
}
