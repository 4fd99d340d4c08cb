/*
 * Replaces step insertion for one factory type: when the factory reports "multiConfigureTestStep",
 * an add-connection dialog opens for the test case and the given step is not inserted, while every
 * other type goes through the inherited insertion.
 */
package com.eviware.soapui.impl.wsdl.actions.teststep;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepFactory;
import com.eviware.soapui.ui.readydialog.steps.CreateAddTestStepDialogManager;

public class ProInsertWsdlTestStepAction extends InsertWsdlTestStepAction {

    @Override
    protected void insertTestStep(WsdlTestCase testCase, WsdlTestStep testStep, WsdlTestStepFactory factory) {
        if ("multiConfigureTestStep".equals(factory.getType())) {
            CreateAddTestStepDialogManager.showAddApiConnectionDialog(testCase);
        } else {
            super.insertTestStep(testCase, testStep, factory);
        }
    }
}
