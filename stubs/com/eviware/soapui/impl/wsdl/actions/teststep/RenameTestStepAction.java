package com.eviware.soapui.impl.wsdl.actions.teststep;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The test step menu's Rename: gives the step the name the user enters.
 */
public class RenameTestStepAction extends AbstractSoapUIAction<WsdlTestStep> {
    public static final String SOAPUI_ACTION_ID = "RenameTestStepAction";

    public RenameTestStepAction() {
        super(SOAPUI_ACTION_ID, "Rename", "Renames this test step");
    }

    @Override
    public void perform(WsdlTestStep testStep, Object param) {
        String name = UISupport.prompt("Specify new name for test step", "Rename Test Step", testStep.getName());
        if (name != null && !name.trim().isEmpty()) {
            testStep.setName(name.trim());
        }
    }
}
