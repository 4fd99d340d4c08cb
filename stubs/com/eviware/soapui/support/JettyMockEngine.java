package com.eviware.soapui.support;

import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.monitor.MockEngine;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Keeps the mock runners started on it, and which test cases with a response step are running.
 * It opens no HTTP port: the embedded server is the host's.
 */
public class JettyMockEngine implements MockEngine {
    private static final Set<String> RUNNING = ConcurrentHashMap.newKeySet();
    private final List<MockRunner> mockRunners = new CopyOnWriteArrayList<>();

    @Override
    public MockRunner[] getMockRunners() {
        return mockRunners.toArray(new MockRunner[0]);
    }

    @Override
    public boolean hasRunningMock(MockService mockService) {
        for (MockRunner runner : mockRunners) {
            if (runner.getMockService() == mockService) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void startMockService(MockRunner mockRunner) throws Exception {
        if (!mockRunners.contains(mockRunner)) {
            mockRunners.add(mockRunner);
        }
    }

    @Override
    public void stopMockService(MockRunner mockRunner) {
        mockRunners.remove(mockRunner);
    }

    public static void testCaseWithResponseTestStepStarted(String testCaseId) {
        RUNNING.add(testCaseId);
    }

    public static void testCaseWithResponseTestStepFinished(String testCaseId) {
        RUNNING.remove(testCaseId);
    }

    public static boolean isTestCaseWithResponseTestStepRunning(String testCaseId) {
        return RUNNING.contains(testCaseId);
    }
}
