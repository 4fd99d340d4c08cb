package com.welvitro.ready.db.model.dashboard;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a dashboard row, kept in memory by its repository.
 */
public class TestCaseResultEntry {
    private Long id;
    private Long testCaseId;
    private Long resultId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTestCaseId() {
        return testCaseId;
    }

    public void setTestCaseId(Long testCaseId) {
        this.testCaseId = testCaseId;
    }

    public Long getResultId() {
        return resultId;
    }

    public void setResultId(Long resultId) {
        this.resultId = resultId;
    }
}
