package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.MockServiceConfig;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The mock service a mock response step starts for itself.
 */
public class WsdlTestMockService extends WsdlMockService {
    private final WsdlMockResponseTestStep mockResponseStep;

    public WsdlTestMockService(WsdlMockResponseTestStep mockResponseStep, MockServiceConfig config) {
        super(mockResponseStep.getProject(), config);
        this.mockResponseStep = mockResponseStep;
    }

    public WsdlMockResponseTestStep getMockResponseStep() {
        return mockResponseStep;
    }
}
