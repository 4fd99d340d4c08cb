package com.eviware.soapui.impl.wsdl.actions.testcase;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The test case menu's Delete: removes the test case from its test suite once the user confirms.
 */
public class DeleteTestCaseAction extends AbstractSoapUIAction<WsdlTestCase> {
    public static final String SOAPUI_ACTION_ID = "DeleteTestCaseAction";

    public DeleteTestCaseAction() {
        super(SOAPUI_ACTION_ID, "Delete", "Deletes this test case from its test suite");
    }

    @Override
    public void perform(WsdlTestCase testCase, Object param) {
        if (UISupport.confirm("Delete test case [" + testCase.getName() + "]?", "Delete Test Case")) {
            testCase.getTestSuite().removeTestCase(testCase);
        }
    }
}
