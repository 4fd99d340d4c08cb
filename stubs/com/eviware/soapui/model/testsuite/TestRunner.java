package com.eviware.soapui.model.testsuite;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface TestRunner {
    enum Status {
        INITIALIZED, RUNNING, CANCELED, FINISHED, FAILED, WARNING
    }

    TestRunnable getTestRunnable();

    Status getStatus();

    long getStartTime();

    long getTimeTaken();

    boolean isRunning();

    void cancel(String reason);

    void fail(String reason);

    String getReason();

    void start(boolean async);

    Status waitUntilFinished();

    TestRunContext getRunContext();
}
