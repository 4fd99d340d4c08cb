package com.welvitro.ready.db.model;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class TestRunType {
    public static final String PROJECT = "PROJECT";
    public static final String SECURITY_TEST = "SECURITY_TEST";
    public static final String TEST_CASE = "TEST_CASE";
    public static final String TEST_SUITE = "TEST_SUITE";
}
