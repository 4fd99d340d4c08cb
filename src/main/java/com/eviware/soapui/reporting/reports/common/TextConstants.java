/*
 * Fixed label texts for run summaries: a test case group with a heading, runs including loops,
 * passed and failed counts and a failure ratio, and a test step group with a heading, runs, and
 * passed and failed counts.
 */
package com.eviware.soapui.reporting.reports.common;

public class TextConstants {
    public static final String INFORMATION_ON_TARGET_TEST_CASES = "Information on target test cases";
    public static final String TEST_CASE_RUNS_INCLUDING_LOOPS = "Test case runs, including loops";
    public static final String PASSED_TEST_CASES = "Passed test cases";
    public static final String FAILED_TEST_CASES = "Failed test cases";
    public static final String FAILURE_RATIO= "Failure ratio";
    public static final String EXECUTED_TEST_STEP_S_SUMMARY = "Executed test step(s) summary";
    public static final String TEST_STEP_RUNS_INCLUDING_LOOPS = "Test step runs, including loops";
    public static final String PASSED_TEST_STEPS = "Passed test steps";
    public static final String FAILED_TEST_STEPS = "Failed test steps";
}
