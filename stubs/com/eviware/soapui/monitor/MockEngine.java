package com.eviware.soapui.monitor;

import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.mock.MockService;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: runs mock services.
 */
public interface MockEngine {
    MockRunner[] getMockRunners();

    boolean hasRunningMock(MockService mockService);

    void startMockService(MockRunner mockRunner) throws Exception;

    void stopMockService(MockRunner mockRunner);
}
