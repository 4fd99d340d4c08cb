/*
 * Mutable tally of steps and assertions run and failed for one test run, filled by the result
 * counters and summed upward with add.
 */
package com.eviware.soapui.impl.wsdl.history;

class RunResult {
    protected long runTestSteps;
    protected long runAssertions;
    protected long failedAssertions;
    protected long failedTestSteps;

    public RunResult() {
    }

    /**
     * Only the step count is set up front; failure and assertion counts start at zero and are
     * raised by the increment methods.
     */
    public RunResult(long runTestSteps) {
        this.runTestSteps = runTestSteps;
    }

    protected void incrementFailedTestSteps() {
        this.failedTestSteps += 1;
    }

    protected void incrementFailedAssertions() {
        this.failedAssertions += 1;
    }

    protected void incrementRunAssertions() {
        this.runAssertions += 1;
    }

    protected void add(RunResult other) {
        this.runTestSteps += other.runTestSteps;
        this.runAssertions += other.runAssertions;
        this.failedTestSteps += other.failedTestSteps;
        this.failedAssertions += other.failedAssertions;
    }
}
