package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.WsdlRequest;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The factory of the host's SOAP Request test step.
 */
public class WsdlTestRequestStepFactory extends WsdlTestStepFactory {
    public static final String TYPE = "request";

    public WsdlTestRequestStepFactory() {
        super(TYPE, "SOAP Request", "Submits a SOAP Request and validates its response", "/soap_request.gif");
    }

    @Override
    public WsdlTestStep buildTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        return new WsdlTestRequestStep(testCase, config, forLoadTest);
    }

    /**
     * Gives a bare config here without asking for anything, unlike SoapUI, which prompts for an
     * operation to request.
     */
    @Override
    public TestStepConfig createNewTestStep(WsdlTestCase testCase, String name) {
        return newConfig(name);
    }

    private static TestStepConfig newConfig(String name) {
        TestStepConfig config = TestStepConfig.Factory.newInstance();
        config.setType(TYPE);
        config.setName(name);
        return config;
    }

    /** A step config holding the given request under the given step name. */
    public static TestStepConfig createConfig(WsdlRequest request, String stepName) {
        TestStepConfig config = newConfig(stepName);
        if (request.getOperation() != null) {
            config.setConfig(WsdlTestRequestStep.createRequestStepConfig(request.getOperation(), request.getEndpoint(),
                    request.getRequestContent()));
        }
        return config;
    }

    @Override
    public boolean canCreate() {
        return true;
    }
}
