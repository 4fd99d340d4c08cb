/*
 * Turns test suite and test case lifecycle callbacks into history messages posted on the event
 * bus. As a suite listener it reports suite start and end. In beforeTestCase it registers itself
 * on each test case as a run listener so that afterStep receives that case's step results, and
 * afterTestCase removes it again. Suites with a running load test are skipped, and test case and
 * step events are also skipped while a load or security test runs on that case. stepCounter
 * numbers step results within one test case and is reset when the case ends.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestSuiteRunner;
import com.eviware.soapui.model.support.TestRunListenerAdapter;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteRunContext;
import com.eviware.soapui.model.testsuite.TestSuiteRunListener;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.support.DateUtil;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.history.TestRunFailedMessage;
import com.welvitro.ready.history.TestRunStartedMessage;
import com.welvitro.ready.history.TestRunStoppedMessage;
import com.welvitro.ready.history.TestRunTestStepResultMessage;
import com.welvitro.ready.history.TestStepNeighborUpdateMessage;

import java.util.Date;

public class TransactionLogRunListener extends TestRunListenerAdapter implements TestSuiteRunListener {

    protected final WsdlProject owner;
    protected final ReadyApiEventBus eventBus;
    /**
     * Passed unchanged as two of the arguments of every TestRunStartedMessage this listener posts,
     * for suites and test cases alike.
     */
    private final boolean parallel;

    /*
     * Sequence number of the test step results within a test case run; reset after each test case
     */
    private int stepCounter = 1;

    public TransactionLogRunListener(WsdlProject owner, ReadyApiEventBus eventBus, boolean parallel) {
        this.owner = owner;
        this.eventBus = eventBus;
        this.parallel = parallel;
    }

    @Override
    public void beforeRun(TestSuiteRunner testRunner, TestSuiteRunContext runContext) {
        // The same check opens afterRun, so a suite running under a load test produces neither a
        // start nor an end message.
        if (ApplicationEnvironment.getTestMonitor().hasRunningLoadTest(testRunner.getTestSuite())) {
            return;
        }

        TestSuite suite = testRunner.getTestSuite();
        // One Date feeds both the formatted text and the epoch milliseconds, so the message text
        // and its timestamp agree.
        Date timeStamp = new Date();

        eventBus.post(new TestRunStartedMessage(suite, "Test Suite [" + suite.getName() + "] started at "
                + DateUtil.formatExtraFull(timeStamp), false, parallel, parallel, owner, timeStamp.getTime()));
    }

    @Override
    public void afterRun(TestSuiteRunner testRunner, TestSuiteRunContext runContext) {
        if (ApplicationEnvironment.getTestMonitor().hasRunningLoadTest(testRunner.getTestSuite())) {
            return;
        }

        // The cast requires the runner to be a WsdlTestSuiteRunner, and any other runner type
        // throws ClassCastException here.
        WsdlTestSuiteRunner wsdlRunner = (WsdlTestSuiteRunner) testRunner;
        String testSuiteName = testRunner.getTestRunnable().getName();
        TestSuite suite = testRunner.getTestSuite();
        long timeTaken = wsdlRunner.getTimeTaken();

        // Status picks the message: CANCELED posts a failed message with flag true, FAILED posts
        // one with flag false, and any other status posts a stopped message carrying the run's
        // execution id.
        if (testRunner.getStatus() == TestRunner.Status.CANCELED) {
            eventBus.post(new TestRunFailedMessage("Test Suite [" + testSuiteName + "] canceled ["
                    + testRunner.getReason() + "], time taken = " + timeTaken, owner, suite, timeTaken, true));

        } else if (testRunner.getStatus() == TestRunner.Status.FAILED) {
            // Joins reason and error with a colon; for example, reason "Timeout" and error "E"
            // give "Timeout:E", while a null error leaves the reason unchanged.
            String msg = wsdlRunner.getReason();
            if (wsdlRunner.getError() != null) {
                if (msg != null) {
                    msg += ":";
                }

                msg += wsdlRunner.getError();
            }

            eventBus.post(new TestRunFailedMessage("Test Suite [" + testSuiteName + "] failed [" + msg
                    + "], time taken = " + timeTaken, owner, suite, timeTaken, false));
        } else {
            eventBus.post(new TestRunStoppedMessage("Test Suite [" + testSuiteName + "] finished with status ["
                    + testRunner.getStatus() + "], time taken = " + timeTaken, owner, testRunner.getRunContext()
                    .getExecutionId(), suite, timeTaken));
        }
    }

    @Override
    public void beforeTestCase(TestSuiteRunner testRunner, TestSuiteRunContext runContext, TestCase testCase) {
        if (ApplicationEnvironment.getTestMonitor().hasRunningLoadTest(testRunner.getTestSuite())) {
            return;
        }

        // The listener is attached before the load and security test check, so it is attached even
        // when this case's own messages are skipped; afterTestCase detaches it unconditionally.
        testCase.addTestRunListener(this);
        if (ApplicationEnvironment.getTestMonitor().hasRunningLoadTest(testCase)
                || ApplicationEnvironment.getTestMonitor().hasRunningSecurityTest(testCase)) {
            return;
        }

        Date timeStamp = new Date();
        eventBus.post(new TestRunStartedMessage(testCase, "Test Case [" + testCase.getName() + "] started at "
                + DateUtil.formatExtraFull(timeStamp), false, parallel, parallel, owner, timeStamp.getTime()));

    }

    @Override
    public void afterTestCase(TestSuiteRunner testRunner, TestSuiteRunContext runContext, TestCaseRunner testCaseRunner) {
        // Removal comes before any skip check so the listener never stays attached to the test
        // case after it ends.
        testCaseRunner.getTestCase().removeTestRunListener(this);

        if (ApplicationEnvironment.getTestMonitor().hasRunningLoadTest(testCaseRunner.getTestCase())
                || ApplicationEnvironment.getTestMonitor().hasRunningSecurityTest(testCaseRunner.getTestCase())) {
            return;
        }

        WsdlTestCaseRunner wsdlRunner = (WsdlTestCaseRunner) testCaseRunner;
        TestCase testCase = testCaseRunner.getTestCase();
        String testCaseName = testCase.getName();
        long timeTaken = wsdlRunner.getTimeTaken();

        if (testCaseRunner.getStatus() == TestRunner.Status.CANCELED) {
            eventBus.post(new TestRunFailedMessage("Test Case [" + testCaseName + "] canceled ["
                    + testCaseRunner.getReason() + "], time taken = " + wsdlRunner.getTimeTaken(), owner, testCase,
                    timeTaken, true));

        } else if (testCaseRunner.getStatus() == TestRunner.Status.FAILED) {
            String msg = wsdlRunner.getReason();
            if (wsdlRunner.getError() != null) {
                if (msg != null) {
                    msg += ":";
                }

                msg += wsdlRunner.getError();
            }

            eventBus.post(new TestRunFailedMessage("Test Case [" + testCaseName + "] failed [" + msg
                    + "], time taken = " + wsdlRunner.getTimeTaken(), owner, testCase, timeTaken, false));
        } else {
            eventBus.post(new TestRunStoppedMessage("Test Case [" + testCaseName + "] finished with status ["
                    + testCaseRunner.getStatus() + "], time taken = " + wsdlRunner.getTimeTaken(), owner,
                    testCaseRunner.getRunContext().getExecutionId(), testCase, timeTaken));

            // A neighbor update for the test case is posted only on this branch, that is, after a
            // run that was neither canceled nor failed.
            eventBus.post(new TestStepNeighborUpdateMessage(testCaseRunner.getTestCase(), owner));
        }

        // Resetting here makes the next test case number its steps from 1 again; for example,
        // three steps post 1, 2 and 3, and the counter returns from 4 to 1. The reset also runs
        // when the case's messages were skipped.
        stepCounter = 1;
    }

    /**
     * Posts the step result with the current sequence number and then increments it; the method is
     * synchronized, so the post and increment run under this listener's lock.
     */
    @Override
    public synchronized void afterStep(TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult stepResult) {
        if (ApplicationEnvironment.getTestMonitor().hasRunningLoadTest(testRunner.getTestCase())
                || ApplicationEnvironment.getTestMonitor().hasRunningSecurityTest(testRunner.getTestCase())) {
            return;
        }

        eventBus.post(new TestRunTestStepResultMessage(stepResult, owner, stepCounter));
        stepCounter++;
    }
}
