package com.eviware.soapui.impl.wsdl.actions.testcase;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The test case menu's Rename: gives the test case the name the user enters.
 */
public class RenameTestCaseAction extends AbstractSoapUIAction<WsdlTestCase> {
    public static final String SOAPUI_ACTION_ID = "RenameTestCaseAction";

    public RenameTestCaseAction() {
        super(SOAPUI_ACTION_ID, "Rename", "Renames this test case");
    }

    @Override
    public void perform(WsdlTestCase testCase, Object param) {
        String name = UISupport.prompt("Specify new name for test case", "Rename Test Case", testCase.getName());
        if (name != null && !name.trim().isEmpty()) {
            testCase.setName(name.trim());
        }
    }
}
