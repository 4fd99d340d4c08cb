/*
 * Creates and shows a test suite named as entered (default TestSuite n+1); blank or cancelled
 * input does nothing.
 */
package com.eviware.soapui.impl.wsdl.actions.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class AddNewTestSuiteAction extends AbstractSoapUIAction<WsdlProject> {
    public static final String SOAPUI_ACTION_ID = "AddNewTestSuiteAction";

    public AddNewTestSuiteAction() {
        super(SOAPUI_ACTION_ID, "New TestSuite", "Creates a new TestSuite in this project");
    }

    public AddNewTestSuiteAction(String name, String description) {
        super(name, description);
    }

    @Override
    public void perform(WsdlProject target, Object param) {
        String name = UISupport.prompt("Specify name of TestSuite", "New TestSuite", "TestSuite " + (target.getTestSuiteCount() + 1));
        if (name == null || name.trim().isEmpty()) {
            return;
        }
        WsdlTestSuite testSuite = target.addNewTestSuite(name.trim());
        UISupport.showDesktopPanel(testSuite);
    }
}
