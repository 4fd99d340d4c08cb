package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.RestRequestConfig;
import com.eviware.soapui.config.RestRequestStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The factory of the host's REST Request test step.
 */
public class RestRequestStepFactory extends WsdlTestStepFactory {
    public static final String TYPE = "restrequest";

    public RestRequestStepFactory() {
        super(TYPE, "REST Request", "Submits a REST Request and validates its response", "/rest_request.gif");
    }

    @Override
    public WsdlTestStep buildTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        return new RestTestRequestStep(testCase, config, forLoadTest);
    }

    /**
     * Gives a config with no request here without asking for anything, unlike SoapUI, which
     * prompts for a REST method.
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

    /** A step config holding the given request (its method, endpoint, parameters and body) under the given step name. */
    public static TestStepConfig createConfig(RestRequest request, String stepName) {
        TestStepConfig config = createConfig(request.getRestMethod(), stepName);
        RestRequestStepConfig stepConfig = (RestRequestStepConfig) config.getConfig().changeType(RestRequestStepConfig.type);
        RestRequestConfig requestConfig = stepConfig.getRestRequest() == null ? stepConfig.addNewRestRequest()
                : stepConfig.getRestRequest();
        RestTestRequestStep.writeRequestConfig(request, requestConfig);
        requestConfig.setName(stepName);
        return config;
    }

    /** A step config for a new request of the given method under the given step name. */
    public static TestStepConfig createConfig(RestMethod method, String stepName) {
        TestStepConfig config = newConfig(stepName);
        RestRequestStepConfig stepConfig = (RestRequestStepConfig) config.addNewConfig().changeType(RestRequestStepConfig.type);
        if (method != null && method.getResource() != null) {
            stepConfig.setService(method.getInterface().getName());
            stepConfig.setResourcePath(method.getResource().getFullPath());
            stepConfig.setMethodName(method.getName());
            RestRequestConfig requestConfig = stepConfig.addNewRestRequest();
            String[] endpoints = method.getInterface().getEndpoints();
            if (endpoints != null && endpoints.length > 0) {
                requestConfig.setEndpoint(endpoints[0]);
            }
        }
        return config;
    }

    @Override
    public boolean canCreate() {
        return true;
    }
}
