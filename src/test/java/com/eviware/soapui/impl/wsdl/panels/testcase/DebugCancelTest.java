/*
 * Drives a test case's debugging panel through its run/resume and cancel actions. A listener
 * records each finished step, and each run's status and reason. A breakpoint on the middle one of
 * three Groovy steps pauses the run; the pause is detected by polling thread states, and a cancel
 * there must stop with only the first step done. A second run without the breakpoint must finish
 * all three steps with a null reason. A separate test checks that releasing a panel that was never
 * used leaves the listener count unchanged.
 */
package com.eviware.soapui.impl.wsdl.panels.testcase;

import com.eviware.soapui.Program;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlGroovyScriptTestStep;
import com.eviware.soapui.model.support.TestRunListenerAdapter;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

/**
 * Behind the debugger's licence gate, through its panel's actions: Cancel at a breakpoint ends the
 * run before the paused step, and the next run runs every step with no reason left over; a panel
 * released without activation leaves no run listener behind.
 */
class DebugCancelTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void cancelAtABreakpointStopsBeforeThePausedStep() throws Exception {
        WsdlTestCasePro testCase = (WsdlTestCasePro) Program.newProject("Debug").addNewTestSuite("Suite").addNewTestCase("Steps");
        // Each step's script is just 1, so the steps finish at once and only the breakpoint stops
        // the run.
        for (String name : new String[]{"First", "Paused", "Last"}) {
            ((WsdlGroovyScriptTestStep) testCase.addTestStep("groovy", name)).setScript("1");
        }
        String pausedId = testCase.getTestStepByName("Paused").getId();
        // A left click toggles a breakpoint on the Paused step, and the same id removes it later.
        testCase.getBreakPoints().updateBreakPointOnLeftClick(pausedId);
        // Both collections are filled on the runner's thread and read on the test thread, so they
        // use thread-safe types.
        List<String> ran = new CopyOnWriteArrayList<>();
        // The capacity of 2 matches the two runs, and poll with a timeout waits for each run to
        // end.
        BlockingQueue<String> ends = new ArrayBlockingQueue<>(2);
        testCase.addTestRunListener(new TestRunListenerAdapter() {
            @Override
            public void afterStep(TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult result) {
                ran.add(result.getTestStep().getName());
            }

            @Override
            public void afterRun(TestCaseRunner testRunner, TestCaseRunContext runContext) {
                // Joins status and reason with a space, for example "CANCELED canceled in UI", or
                // "FINISHED null" when no reason was set.
                ends.add(testRunner.getStatus() + " " + testRunner.getReason());
            }
        });
        TestCaseDebuggingPanel debugging = new TestCaseDebuggingPanel(testCase);

        debugging.new RunResumeTestCaseAction().actionPerformed(null);
        awaitPause();
        debugging.new CancelDebugTestCaseAction().actionPerformed(null);

        // Only First ran: the run paused before Paused, and the cancel ended it there.
        assertEquals("CANCELED canceled in UI", ends.poll(10, TimeUnit.SECONDS));
        assertEquals(List.of("First"), ran);

        // Cleared so that the second run's list starts empty, while the same panel and listener
        // are reused.
        ran.clear();
        testCase.getBreakPoints().removeBreakPoint(pausedId);
        debugging.new RunResumeTestCaseAction().actionPerformed(null);

        // The reason is null again, so the cancel's reason did not carry over into this run.
        assertEquals("FINISHED null", ends.poll(10, TimeUnit.SECONDS));
        assertEquals(List.of("First", "Paused", "Last"), ran);
        debugging.release();
    }

    @Test
    void releaseWithoutActivationRemovesTheRunListener() throws Exception {
        WsdlTestCasePro testCase = (WsdlTestCasePro) Program.newProject("Debug").addNewTestSuite("Suite").addNewTestCase("Unopened");
        // Counted after the test case is made, so only listeners added by the panel can change the
        // count.
        int before = testCase.getTestRunListeners().length;

        new TestCaseDebuggingPanel(testCase).release();

        assertEquals(before, testCase.getTestRunListeners().length);
    }

    /** Waits until the run's thread waits at the breakpoint. */
    private static void awaitPause() throws InterruptedException {
        // Polls up to 200 times, 50 ms apart, which is about 10 seconds in all.
        for (int i = 0; i < 200; i++) {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // The runner's thread is named after the test case, Steps, and the WAITING state
                // is taken as the pause at the breakpoint.
                if (thread.getName().equals("TestCaseRunner [Steps]") && thread.getState() == Thread.State.WAITING) {
                    return;
                }
            }
            Thread.sleep(50);
        }
        fail("the run did not pause at the breakpoint");
    }
}
