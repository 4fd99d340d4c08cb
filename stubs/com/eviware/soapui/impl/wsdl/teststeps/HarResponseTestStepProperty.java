package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.model.support.DefaultTestStepProperty;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The read-only "HAR Response" property of a request step.
 */
public class HarResponseTestStepProperty extends DefaultTestStepProperty {
    public static final String NAME = "HAR Response";

    public HarResponseTestStepProperty(WsdlTestStep testStep) {
        super(NAME, true, null, testStep);
    }
}
