package com.eviware.soapui.impl.wsdl.testcase;

import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.model.propertyexpansion.DefaultPropertyExpansionContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteRunContext;
import com.eviware.soapui.model.testsuite.TestSuiteRunListener;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.welvitro.ready.core.Registries;
import com.welvitro.ready.core.ApplicationEnvironment;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class WsdlTestSuiteRunner implements TestSuiteRunner {
    private final WsdlTestSuite testSuite;
    private final StringToObjectMap properties;
    private final List<TestCaseRunner> results = new ArrayList<>();
    private final SuiteRunContext runContext;
    private volatile Status status = Status.INITIALIZED;
    private volatile TestCaseRunner currentRunner;
    private String reason;
    private Throwable error;
    private long startTime;
    private long timeTaken;
    private boolean startedFromGui;
    private Thread thread;

    public WsdlTestSuiteRunner(WsdlTestSuite testSuite, StringToObjectMap properties) {
        this.testSuite = testSuite;
        this.properties = properties == null ? new StringToObjectMap() : properties;
        this.runContext = new SuiteRunContext();
    }

    public WsdlTestSuite getTestSuite() {
        return testSuite;
    }

    public WsdlTestSuite getTestRunnable() {
        return testSuite;
    }

    public TestSuiteRunContext getRunContext() {
        return runContext;
    }

    public void start(boolean async) {
        if (async) {
            thread = new Thread(this::run, "TestSuiteRunner [" + testSuite.getName() + "]");
            thread.start();
        } else {
            run();
        }
    }

    /**
     * Runs the enabled test cases one after the other, telling the suite's run listeners.
     */
    public void run() {
        status = Status.RUNNING;
        startTime = System.currentTimeMillis();
        results.clear();
        // the suite's listeners, then those registered with the core (event handlers, monitor)
        List<TestSuiteRunListener> listeners = new ArrayList<>(List.of(testSuite.getTestSuiteRunListeners()));
        listeners.addAll(Registries.getListenerRegistry().getListeners(TestSuiteRunListener.class));
        ApplicationEnvironment.getTestMonitor().fireTestSuiteStarted(this);
        try {
            for (TestSuiteRunListener listener : listeners) {
                listener.beforeRun(this, runContext);
            }
            // This stub runs the test cases one after the other, each waiting for the last to
            // finish, and never reads the suite's run type; soapUI's own suite runner can also run
            // them in parallel when the suite is set to do so.
            for (WsdlTestCase testCase : testSuite.getTestCaseList()) {
                if (status != Status.RUNNING) {
                    break;
                }
                if (testCase.isDisabled() || !testSuite.isTestCaseInFilter(testCase)) {
                    continue;
                }
                for (TestSuiteRunListener listener : listeners) {
                    listener.beforeTestCase(this, runContext, testCase);
                }
                StringToObjectMap caseProperties = new StringToObjectMap();
                caseProperties.putAll(properties);
                caseProperties.put("#TestSuiteRunner#", this);
                WsdlTestCaseRunner runner = testCase.run(caseProperties, false);
                currentRunner = runner;
                results.add(runner);
                for (TestSuiteRunListener listener : listeners) {
                    listener.afterTestCase(this, runContext, runner);
                }
                if (runner.getStatus() == Status.FAILED && status == Status.RUNNING) {
                    status = Status.FAILED;
                    reason = runner.getReason();
                }
            }
            if (status == Status.RUNNING) {
                status = Status.FINISHED;
            }
        } catch (Throwable e) {
            error = e;
            reason = e.toString();
            status = Status.FAILED;
        } finally {
            timeTaken = System.currentTimeMillis() - startTime;
            for (TestSuiteRunListener listener : listeners) {
                listener.afterRun(this, runContext);
            }
            ApplicationEnvironment.getTestMonitor().fireTestSuiteFinished(this);
        }
    }

    public List<TestCaseRunner> getResults() {
        return new ArrayList<>(results);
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
        this.reason = reason;
        status = Status.CANCELED;
        if (currentRunner != null) {
            currentRunner.cancel(reason);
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

    public boolean isStartedFromGui() {
        return startedFromGui;
    }

    public void setStartedFromGui(boolean startedFromGui) {
        this.startedFromGui = startedFromGui;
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

    private class SuiteRunContext extends DefaultPropertyExpansionContext implements TestSuiteRunContext {
        private final String executionId = java.util.UUID.randomUUID().toString();

        SuiteRunContext() {
            super(testSuite);
            putAll(properties);
        }

        public TestSuiteRunner getTestRunner() {
            return WsdlTestSuiteRunner.this;
        }

        public TestSuite getTestSuite() {
            return testSuite;
        }

        public TestStep getCurrentStep() {
            return null;
        }

        public int getCurrentStepIndex() {
            return -1;
        }

        public String getExecutionId() {
            return executionId;
        }
    }
}
