package com.welvitro.ready.db.model;

import java.util.Date;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: one run of a project, test suite, test case or security test in the test history.
 */
public class TestRunHistoryEntry {
    private Long id;
    private String projectId;
    private String modelItemId;
    private String executionId;
    private String name;
    private TestRunType type;
    private Date started;
    private String environment;
    private long duration;
    private int testStepsConfigured;
    private int assertionsConfigured;
    private long testStepsRun;
    private long testStepsFailed;
    private long assertionsRun;
    private long assertionsFailed;
    private String stopReason;
    private boolean baseline;
    private boolean archived;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getModelItemId() {
        return modelItemId;
    }

    public void setModelItemId(String modelItemId) {
        this.modelItemId = modelItemId;
    }

    public String getExecutionId() {
        return executionId;
    }

    public void setExecutionId(String executionId) {
        this.executionId = executionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TestRunType getType() {
        return type;
    }

    public void setType(TestRunType type) {
        this.type = type;
    }

    public Date getStarted() {
        return started;
    }

    public void setStarted(Date started) {
        this.started = started;
    }

    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getTestStepsConfigured() {
        return testStepsConfigured;
    }

    public void setTestStepsConfigured(int testStepsConfigured) {
        this.testStepsConfigured = testStepsConfigured;
    }

    public int getAssertionsConfigured() {
        return assertionsConfigured;
    }

    public void setAssertionsConfigured(int assertionsConfigured) {
        this.assertionsConfigured = assertionsConfigured;
    }

    public long getTestStepsRun() {
        return testStepsRun;
    }

    public void setTestStepsRun(long testStepsRun) {
        this.testStepsRun = testStepsRun;
    }

    public long getTestStepsFailed() {
        return testStepsFailed;
    }

    public void setTestStepsFailed(long testStepsFailed) {
        this.testStepsFailed = testStepsFailed;
    }

    public long getAssertionsRun() {
        return assertionsRun;
    }

    public void setAssertionsRun(long assertionsRun) {
        this.assertionsRun = assertionsRun;
    }

    public long getAssertionsFailed() {
        return assertionsFailed;
    }

    public void setAssertionsFailed(long assertionsFailed) {
        this.assertionsFailed = assertionsFailed;
    }

    public String getStopReason() {
        return stopReason;
    }

    public void setStopReason(String stopReason) {
        this.stopReason = stopReason;
    }

    public boolean isBaseline() {
        return baseline;
    }

    public void setBaseline(boolean baseline) {
        this.baseline = baseline;
    }

    public boolean isArchived() {
        return archived;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }
}
