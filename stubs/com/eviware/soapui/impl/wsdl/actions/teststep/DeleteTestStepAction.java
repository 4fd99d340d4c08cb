package com.eviware.soapui.impl.wsdl.actions.teststep;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The test step menu's Delete: removes the step from its test case once the user confirms.
 */
public class DeleteTestStepAction extends AbstractSoapUIAction<WsdlTestStep> {
    public static final String SOAPUI_ACTION_ID = "DeleteTestStepAction";

    public DeleteTestStepAction() {
        super(SOAPUI_ACTION_ID, "Delete", "Deletes this test step from its test case");
    }

    @Override
    public void perform(WsdlTestStep testStep, Object param) {
        if (UISupport.confirm("Delete test step [" + testStep.getName() + "]?", "Delete Test Step")) {
            testStep.getTestCase().removeTestStep(testStep);
        }
    }
}
