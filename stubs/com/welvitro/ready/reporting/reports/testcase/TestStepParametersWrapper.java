package com.welvitro.ready.reporting.reports.testcase;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: one property of a
 * test step as it was after the step ran, a row of the step parameters sub-report.
 */
public class TestStepParametersWrapper {
    private final String testStepName;
    private final String name;
    private final String value;

    public TestStepParametersWrapper(String testStepName, String name, String value) {
        this.testStepName = testStepName;
        this.name = name;
        this.value = value;
    }

    public String getTestStepName() {
        return testStepName;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
