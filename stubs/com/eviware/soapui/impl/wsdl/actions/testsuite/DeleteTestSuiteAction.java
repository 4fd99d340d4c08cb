package com.eviware.soapui.impl.wsdl.actions.testsuite;

import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class DeleteTestSuiteAction extends AbstractSoapUIAction<WsdlTestSuite> {
    public static final String SOAPUI_ACTION_ID = "DeleteTestSuiteAction";

    public DeleteTestSuiteAction() {
        super(SOAPUI_ACTION_ID, "Remove", "Removes this TestSuite from its project");
    }

    public DeleteTestSuiteAction(String name, String description) {
        super(name, description);
    }

    @Override
    public void perform(WsdlTestSuite target, Object param) {
        if (UISupport.confirm("Remove TestSuite [" + target.getName() + "] from project?", "Remove TestSuite")) {
            target.getProject().removeTestSuite(target);
        }
    }
}
