package com.eviware.soapui.impl.wsdl.actions.testsuite;

import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class AddNewTestCaseAction extends AbstractSoapUIAction<WsdlTestSuite> {
    public static final String SOAPUI_ACTION_ID = "AddNewTestCaseAction";

    public AddNewTestCaseAction() {
        super(SOAPUI_ACTION_ID, "New TestCase", "Creates a new TestCase in this test suite");
    }

    public AddNewTestCaseAction(String name, String description) {
        super(name, description);
    }

    @Override
    public void perform(WsdlTestSuite target, Object param) {
        String name = UISupport.prompt("Specify name of TestCase", "New TestCase", "TestCase " + (target.getTestCaseCount() + 1));
        if (name == null || name.trim().isEmpty()) {
            return;
        }
        // Duplicate names are accepted here; SoapUI's action asks again until no other test case
        // has the name.
        WsdlTestCase testCase = target.addNewTestCase(name.trim());
        UISupport.showDesktopPanel(testCase);
    }
}
