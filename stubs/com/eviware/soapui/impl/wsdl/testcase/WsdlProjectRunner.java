package com.eviware.soapui.impl.wsdl.testcase;

import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.propertyexpansion.DefaultPropertyExpansionContext;
import com.eviware.soapui.model.testsuite.ProjectRunContext;
import com.eviware.soapui.model.testsuite.ProjectRunListener;
import com.eviware.soapui.model.testsuite.ProjectRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.welvitro.ready.core.Registries;
import com.welvitro.ready.core.ApplicationEnvironment;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class WsdlProjectRunner implements ProjectRunner {
    private final WsdlProject project;
    private final StringToObjectMap properties;
    private final List<TestSuiteRunner> results = new ArrayList<>();
    private final ProjectContext runContext;
    private volatile Status status = Status.INITIALIZED;
    private volatile TestSuiteRunner currentRunner;
    private String reason;
    private long startTime;
    private long timeTaken;
    private Thread thread;

    public WsdlProjectRunner(WsdlProject project, StringToObjectMap properties) {
        this.project = project;
        this.properties = properties == null ? new StringToObjectMap() : properties;
        this.runContext = new ProjectContext();
    }

    public WsdlProject getProject() {
        return project;
    }

    public WsdlProject getTestRunnable() {
        return project;
    }

    public ProjectRunContext getRunContext() {
        return runContext;
    }

    public void start(boolean async) {
        if (async) {
            thread = new Thread(this::run, "ProjectRunner [" + project.getName() + "]");
            thread.start();
        } else {
            run();
        }
    }

    /**
     * Runs the enabled test suites one after the other, telling the project's run listeners.
     */
    public void run() {
        status = Status.RUNNING;
        startTime = System.currentTimeMillis();
        results.clear();
        // the project's listeners, then those registered with the core (event handlers, monitor)
        List<ProjectRunListener> listeners = new ArrayList<>(project.getProjectRunListeners());
        listeners.addAll(Registries.getListenerRegistry().getListeners(ProjectRunListener.class));
        ApplicationEnvironment.getTestMonitor().fireProjectStarted(this);
        try {
            for (ProjectRunListener listener : listeners) {
                listener.beforeRun(this, runContext);
            }
            // Suites always run one after another here, whereas SoapUI runs them in parallel when
            // the project's run type asks for it. SoapUI also runs the project's setup and
            // teardown scripts around the suites.
            for (WsdlTestSuite testSuite : project.getTestSuiteList()) {
                if (status != Status.RUNNING) {
                    break;
                }
                if (testSuite.isDisabled()) {
                    continue;
                }
                for (ProjectRunListener listener : listeners) {
                    listener.beforeTestSuite(this, runContext, testSuite);
                }
                StringToObjectMap suiteProperties = new StringToObjectMap(properties);
                suiteProperties.put("#ProjectRunner#", this);
                WsdlTestSuiteRunner runner = testSuite.run(suiteProperties, false);
                currentRunner = runner;
                results.add(runner);
                for (ProjectRunListener listener : listeners) {
                    listener.afterTestSuite(this, runContext, runner);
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
            reason = e.toString();
            status = Status.FAILED;
        } finally {
            timeTaken = System.currentTimeMillis() - startTime;
            for (ProjectRunListener listener : listeners) {
                listener.afterRun(this, runContext);
            }
            ApplicationEnvironment.getTestMonitor().fireProjectFinished(this);
        }
    }

    public List<TestSuiteRunner> getResults() {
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

    private class ProjectContext extends DefaultPropertyExpansionContext implements ProjectRunContext {
        private final String executionId = java.util.UUID.randomUUID().toString();

        ProjectContext() {
            super(project);
            putAll(properties);
        }

        public ProjectRunner getTestRunner() {
            return WsdlProjectRunner.this;
        }

        public Project getProject() {
            return project;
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
