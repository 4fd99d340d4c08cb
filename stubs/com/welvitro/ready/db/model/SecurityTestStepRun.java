package com.welvitro.ready.db.model;

import java.util.Date;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class SecurityTestStepRun {
    private Date started;
    private String testStepId;
    private String testStepName;

    public void setStarted(Date started) {
        this.started = started;
    }

    public String getTestStepId() {
        return testStepId;
    }

    public void setTestStepId(String testStepId) {
        this.testStepId = testStepId;
    }

    public String getTestStepName() {
        return testStepName;
    }

    public void setTestStepName(String testStepName) {
        this.testStepName = testStepName;
    }
}
