package com.eviware.soapui.support;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Keeps which test cases with a response step are running.
 */
public class JettyMockEngine {
    private static final Set<String> RUNNING = ConcurrentHashMap.newKeySet();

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
