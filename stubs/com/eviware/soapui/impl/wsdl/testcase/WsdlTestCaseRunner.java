package com.eviware.soapui.impl.wsdl.testcase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunListener;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.welvitro.ready.core.Registries;
import com.welvitro.ready.core.ApplicationEnvironment;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class WsdlTestCaseRunner implements TestCaseRunner {
    protected static final Logger log = LoggerFactory.getLogger(WsdlTestCaseRunner.class);

    private final WsdlTestCase testCase;
    private final StringToObjectMap properties;
    private final List<TestStepResult> results = Collections.synchronizedList(new ArrayList<>());
    private WsdlTestRunContext runContext;
    private TestRunListener[] listeners = new TestRunListener[0];
    private volatile Status status = Status.INITIALIZED;
    private String reason;
    private Throwable error;
    private long startTime;
    private long timeTaken;
    private int gotoStepIndex = -1;
    private Thread thread;

    public WsdlTestCaseRunner(WsdlTestCase testCase, StringToObjectMap properties) {
        this.testCase = testCase;
        this.properties = properties == null ? new StringToObjectMap() : properties;
        this.runContext = new WsdlTestRunContext(this, this.properties, testCase);
    }

    public WsdlTestCase getTestCase() {
        return testCase;
    }

    public WsdlTestCase getTestRunnable() {
        return testCase;
    }

    public TestCaseRunContext getRunContext() {
        return runContext;
    }

    protected void fillInTestRunnableListeners() {
        // the test case's listeners, then those registered with the core (event handlers, monitor)
        List<TestRunListener> all = new ArrayList<>(List.of(testCase.getTestRunListeners()));
        all.addAll(Registries.getListenerRegistry().getListeners(TestRunListener.class));
        listeners = all.toArray(new TestRunListener[0]);
    }

    public void start(boolean async) {
        if (async) {
            thread = new Thread(this::run, "TestCaseRunner [" + testCase.getName() + "]");
            thread.start();
        } else {
            run();
        }
    }

    /**
     * Runs the enabled steps in order. A step may redirect the run with gotoStep or
     * gotoStepByName; the listeners of the test case hear of each step.
     */
    public void run() {
        status = Status.RUNNING;
        reason = null;
        error = null;
        startTime = System.currentTimeMillis();
        results.clear();
        runContext = new WsdlTestRunContext(this, properties, testCase);
        fillInTestRunnableListeners();
        ApplicationEnvironment.getTestMonitor().fireTestCaseStarted(this);
        try {
            for (TestRunListener listener : listeners) {
                listener.beforeRun(this, runContext);
            }
            for (int i = 0; i < testCase.getTestStepCount() && status == Status.RUNNING; i++) {
                TestStep step = testCase.getTestStepAt(i);
                if (!step.isDisabled()) {
                    step.prepare(this, runContext);
                }
            }
            int index = 0;
            while (status == Status.RUNNING && index < testCase.getTestStepCount()) {
                TestStep step = testCase.getTestStepAt(index);
                if (step.isDisabled()) {
                    index++;
                    continue;
                }
                runContext.setCurrentStep(index);
                TestStepResult result = runTestStep(step, true, true);
                if (result != null && result.getStatus() == TestStepResult.TestStepStatus.FAILED
                        && testCase.getFailOnError() && status == Status.RUNNING) {
                    fail("Cancelling due to failed test step");
                }
                if (gotoStepIndex >= 0) {
                    index = gotoStepIndex;
                    gotoStepIndex = -1;
                } else {
                    index++;
                }
            }
            if (status == Status.RUNNING) {
                status = Status.FINISHED;
            }
        } catch (Throwable e) {
            log.error("Test case run failed", e);
            error = e;
            reason = e.toString();
            status = Status.FAILED;
        } finally {
            for (int i = 0; i < testCase.getTestStepCount(); i++) {
                TestStep step = testCase.getTestStepAt(i);
                if (!step.isDisabled()) {
                    try {
                        step.finish(this, runContext);
                    } catch (Throwable e) {
                        log.error("Failed to finish step [" + step.getName() + "]", e);
                    }
                }
            }
            timeTaken = System.currentTimeMillis() - startTime;
            for (TestRunListener listener : listeners) {
                try {
                    listener.afterRun(this, runContext);
                } catch (Throwable e) {
                    log.error("TestRunListener failed", e);
                }
            }
            ApplicationEnvironment.getTestMonitor().fireTestCaseFinished(this);
        }
    }

    public TestStepResult runTestStep(TestStep testStep) {
        return runTestStep(testStep, true, true);
    }

    public TestStepResult runTestStepByName(String name) {
        TestStep step = testCase.getTestStepByName(name);
        return step == null ? null : runTestStep(step, true, true);
    }

    /**
     * Calls the before-step listeners, the step's run and the after-step listeners, and keeps the
     * result. A canceled run runs no more steps.
     */
    public TestStepResult runTestStep(TestStep testStep, boolean discard, boolean process) {
        if (status == Status.CANCELED) {
            return null;
        }
        for (TestRunListener listener : listeners) {
            listener.beforeStep(this, runContext);
            listener.beforeStep(this, runContext, testStep);
        }
        TestStepResult result = testStep.run(this, runContext);
        if (result != null) {
            results.add(result);
            for (TestRunListener listener : listeners) {
                listener.afterStep(this, runContext, result);
            }
        }
        return result;
    }

    public void gotoStep(int index) {
        gotoStepIndex = index;
    }

    public void gotoStepByName(String stepName) {
        int index = testCase.getTestStepIndexByName(stepName);
        if (index >= 0) {
            gotoStep(index);
        }
    }

    public List<TestStepResult> getResults() {
        return new ArrayList<>(results);
    }

    public int getResultCount() {
        return results.size();
    }

    public Status getStatus() {
        return status;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getTimeTaken() {
        return status == Status.RUNNING ? System.currentTimeMillis() - startTime : timeTaken;
    }

    public boolean isRunning() {
        return status == Status.RUNNING;
    }

    public void cancel(String reason) {
        if (status == Status.RUNNING || status == Status.INITIALIZED) {
            this.reason = reason;
            status = Status.CANCELED;
            TestStep current = runContext.getCurrentStep();
            if (current != null) {
                current.cancel();
            }
        }
    }

    public void fail(String reason) {
        this.reason = reason;
        status = Status.FAILED;
    }

    public String getReason() {
        return reason;
    }

    public Throwable getError() {
        return error;
    }

    public Status waitUntilFinished() {
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return status;
    }
}
