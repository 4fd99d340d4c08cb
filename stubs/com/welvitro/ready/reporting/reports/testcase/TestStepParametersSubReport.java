package com.welvitro.ready.reporting.reports.testcase;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class TestStepParametersSubReport {
}
