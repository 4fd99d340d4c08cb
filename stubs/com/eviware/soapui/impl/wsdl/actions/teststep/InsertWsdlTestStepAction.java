package com.eviware.soapui.impl.wsdl.actions.teststep;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepFactory;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class InsertWsdlTestStepAction extends AbstractSoapUIAction<WsdlTestStep> {
    public static final String SOAPUI_ACTION_ID = "InsertWsdlTestStepAction";
    private WsdlTestStepFactory factory;

    public InsertWsdlTestStepAction() {
        super(SOAPUI_ACTION_ID, "Insert Step", "Inserts a test step before this one");
    }

    public WsdlTestStepFactory getFactory() {
        return factory;
    }

    public void setFactory(WsdlTestStepFactory factory) {
        this.factory = factory;
    }

    @Override
    public void perform(WsdlTestStep testStep, Object param) {
        if (param instanceof WsdlTestStepFactory) {
            factory = (WsdlTestStepFactory) param;
        }
        if (factory != null) {
            insertTestStep(testStep.getTestCase(), testStep, factory);
        }
    }

    /** Creating the step's config is the factory's and the host's; nothing is inserted here. */
    protected void insertTestStep(WsdlTestCase testCase, WsdlTestStep testStep, WsdlTestStepFactory factory) {
    }
}
