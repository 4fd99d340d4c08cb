package com.eviware.soapui.impl.wsdl.actions.testcase;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class DeleteTestCaseFromTestSuiteEditorAction extends AbstractSoapUIAction<WsdlTestCase> {
    public static final String SOAPUI_ACTION_ID = "DeleteTestCaseFromTestSuiteEditorAction";

    public DeleteTestCaseFromTestSuiteEditorAction() {
        super(SOAPUI_ACTION_ID, "Remove", "Removes this TestCase from its test suite");
    }

    public DeleteTestCaseFromTestSuiteEditorAction(String name, String description) {
        super(name, description);
    }

    @Override
    public void perform(WsdlTestCase target, Object param) {
        if (target != null && UISupport.confirm("Remove TestCase [" + target.getName() + "] from test suite?", "Remove TestCase")) {
            target.getTestSuite().removeTestCase(target);
        }
    }
}
