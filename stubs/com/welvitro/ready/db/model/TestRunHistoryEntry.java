package com.welvitro.ready.db.model;

import java.util.Date;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class TestRunHistoryEntry {
    private int assertionsConfigured;
    private long assertionsFailed;
    private long assertionsRun;
    private long duration;
    private String executionId;
    private String modelItemId;
    private String name;
    private Date started;
    private String stopReason;
    private int testStepsConfigured;
    private long testStepsFailed;
    private long testStepsRun;
    private TestRunType type;

    public void setAssertionsConfigured(int assertionsConfigured) {
        this.assertionsConfigured = assertionsConfigured;
    }

    public void setAssertionsFailed(long assertionsFailed) {
        this.assertionsFailed = assertionsFailed;
    }

    public void setAssertionsRun(long assertionsRun) {
        this.assertionsRun = assertionsRun;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getExecutionId() {
        return executionId;
    }

    public void setExecutionId(String executionId) {
        this.executionId = executionId;
    }

    public String getModelItemId() {
        return modelItemId;
    }

    public void setModelItemId(String modelItemId) {
        this.modelItemId = modelItemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStarted(Date started) {
        this.started = started;
    }

    public void setStopReason(String stopReason) {
        this.stopReason = stopReason;
    }

    public int getTestStepsConfigured() {
        return testStepsConfigured;
    }

    public void setTestStepsConfigured(int testStepsConfigured) {
        this.testStepsConfigured = testStepsConfigured;
    }

    public void setTestStepsFailed(long testStepsFailed) {
        this.testStepsFailed = testStepsFailed;
    }

    public void setTestStepsRun(long testStepsRun) {
        this.testStepsRun = testStepsRun;
    }

    public void setType(TestRunType type) {
        this.type = type;
    }
}
