package com.welvitro.ready.db.model;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the kind of run a
 * test history row belongs to.
 */
public enum TestRunType {
    PROJECT,
    TEST_SUITE,
    TEST_CASE,
    SECURITY_TEST
}
