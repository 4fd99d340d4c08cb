package com.eviware.soapui.model.testsuite;

import java.io.PrintWriter;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface TestStepResult {
    enum TestStepStatus {
        UNKNOWN, OK, FAILED, CANCELED
    }

    TestStepStatus getStatus();

    TestStep getTestStep();

    String[] getMessages();

    Throwable getError();

    long getTimeTaken();

    long getTimeStamp();

    void writeTo(PrintWriter writer);

    void discard();

    boolean isDiscarded();

    default String getFileName() {
        return null;
    }

    default void writeToBase(PrintWriter writer) {
        writeTo(writer);
    }
}
