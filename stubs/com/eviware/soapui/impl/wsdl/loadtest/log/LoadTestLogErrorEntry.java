package com.eviware.soapui.impl.wsdl.loadtest.log;

import com.eviware.soapui.model.testsuite.TestStepResult;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A log entry for a failed step of a load test, holding the step's result.
 */
public class LoadTestLogErrorEntry implements LoadTestLogEntry {
    private final String type;
    private final String message;
    private final TestStepResult testStepResult;
    private final long timeStamp;

    public LoadTestLogErrorEntry(String type, String message, TestStepResult testStepResult) {
        this.type = type;
        this.message = message;
        this.testStepResult = testStepResult;
        this.timeStamp = testStepResult == null ? System.currentTimeMillis() : testStepResult.getTimeStamp();
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public TestStepResult getTestStepResult() {
        return testStepResult;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
