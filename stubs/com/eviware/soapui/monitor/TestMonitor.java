package com.eviware.soapui.monitor;

import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.testsuite.LoadTestRunner;
import com.eviware.soapui.model.testsuite.ProjectRunner;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.security.SecurityTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: keeps the runners
 * that are running, told through the fire methods, answers what is running and tells its
 * listeners.
 */
public class TestMonitor {
    private final List<TestMonitorListener> listeners = new CopyOnWriteArrayList<>();
    private final Set<TestCaseRunner> testCaseRunners = ConcurrentHashMap.newKeySet();
    private final Set<TestSuiteRunner> testSuiteRunners = ConcurrentHashMap.newKeySet();
    private final Set<LoadTestRunner> loadTestRunners = ConcurrentHashMap.newKeySet();
    private final Set<SecurityTestRunner> securityTestRunners = ConcurrentHashMap.newKeySet();
    private final Set<MockRunner> mockRunners = ConcurrentHashMap.newKeySet();
    private final Map<TestCase, TestRunner.Status> lastRunStatus = new HashMap<>();

    public void addTestMonitorListener(TestMonitorListener listener) {
        listeners.add(listener);
    }

    public void removeTestMonitorListener(TestMonitorListener listener) {
        listeners.remove(listener);
    }

    /** Running test cases, load tests and security tests; a suite runs its tests as test cases. */
    public boolean hasRunningTests() {
        return !testCaseRunners.isEmpty() || hasRunningLoadTests()
                || !securityTestRunners.isEmpty();
    }

    public boolean hasRunningLoadTests() {
        return !loadTestRunners.isEmpty();
    }

    public boolean hasRunningTest(TestCase testCase) {
        return testCaseRunners.stream().anyMatch(r -> r.getTestCase() == testCase);
    }

    public boolean hasRunningLoadTest(TestCase testCase) {
        return loadTestRunners.stream().anyMatch(r -> r.getLoadTest() != null && r.getLoadTest().getTestCase() == testCase);
    }

    public boolean hasRunningLoadTest(TestSuite testSuite) {
        return loadTestRunners.stream().anyMatch(r -> r.getLoadTest() != null
                && r.getLoadTest().getTestCase() != null && r.getLoadTest().getTestCase().getTestSuite() == testSuite);
    }

    public boolean hasRunningSecurityTest(TestCase testCase) {
        return securityTestRunners.stream().anyMatch(r -> r.getSecurityTest() != null && r.getSecurityTest().getTestCase() == testCase);
    }

    /** Whether a test suite or test case with this id is running. */
    public boolean hasRunningTestModelItem(String id) {
        return testSuiteRunners.stream().anyMatch(r -> r.getTestSuite() != null && id.equals(r.getTestSuite().getId()))
                || testCaseRunners.stream().anyMatch(r -> r.getTestCase() != null && id.equals(r.getTestCase().getId()));
    }

    public synchronized TestRunner.Status getLastRunStatus(TestCase testCase) {
        return lastRunStatus.get(testCase);
    }

    public void cancelLoadTests() {
        for (LoadTestRunner runner : loadTestRunners) {
            runner.cancel("Canceled");
        }
    }

    /**
     * SoapUI's monitor finds runs itself by listening to the projects of the workspace, while this
     * stub knows only the runners passed to these fire methods.
     */
    public void fireTestCaseStarted(TestCaseRunner runner) {
        testCaseRunners.add(runner);
        listeners.forEach(l -> l.testCaseStarted(runner));
    }

    public void fireTestCaseFinished(TestCaseRunner runner) {
        testCaseRunners.remove(runner);
        synchronized (this) {
            lastRunStatus.put(runner.getTestCase(), runner.getStatus());
        }
        listeners.forEach(l -> l.testCaseFinished(runner));
    }

    public void fireTestSuiteStarted(TestSuiteRunner runner) {
        testSuiteRunners.add(runner);
        listeners.forEach(l -> l.testSuiteStarted(runner));
    }

    public void fireTestSuiteFinished(TestSuiteRunner runner) {
        testSuiteRunners.remove(runner);
        listeners.forEach(l -> l.testSuiteFinished(runner));
    }

    public void fireLoadTestStarted(LoadTestRunner runner) {
        loadTestRunners.add(runner);
        listeners.forEach(l -> l.loadTestStarted(runner));
    }

    public void fireLoadTestFinished(LoadTestRunner runner) {
        loadTestRunners.remove(runner);
        listeners.forEach(l -> l.loadTestFinished(runner));
    }

    public void fireSecurityTestStarted(SecurityTestRunner runner) {
        securityTestRunners.add(runner);
        listeners.forEach(l -> l.securityTestStarted(runner));
    }

    public void fireSecurityTestFinished(SecurityTestRunner runner) {
        securityTestRunners.remove(runner);
        listeners.forEach(l -> l.securityTestFinished(runner));
    }

    public void fireMockServiceStarted(MockRunner runner) {
        mockRunners.add(runner);
        listeners.forEach(l -> l.mockServiceStarted(runner));
    }

    public void fireMockServiceStopped(MockRunner runner) {
        mockRunners.remove(runner);
        listeners.forEach(l -> l.mockServiceStopped(runner));
    }

    public void fireProjectStarted(ProjectRunner runner) {
        listeners.forEach(l -> l.projectStarted(runner));
    }

    public void fireProjectFinished(ProjectRunner runner) {
        listeners.forEach(l -> l.projectFinished(runner));
    }
}
