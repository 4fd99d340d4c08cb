package com.eviware.soapui.impl.wsdl.actions.testsuite;

import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The test suite menu's Rename: gives the test suite the name the user enters.
 */
public class RenameTestSuiteAction extends AbstractSoapUIAction<WsdlTestSuite> {
    public static final String SOAPUI_ACTION_ID = "RenameTestSuiteAction";

    public RenameTestSuiteAction() {
        super(SOAPUI_ACTION_ID, "Rename", "Renames this test suite");
    }

    @Override
    public void perform(WsdlTestSuite testSuite, Object param) {
        String name = UISupport.prompt("Specify new name for test suite", "Rename Test Suite", testSuite.getName());
        if (name != null && !name.trim().isEmpty()) {
            testSuite.setName(name.trim());
        }
    }
}
