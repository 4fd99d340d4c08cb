package com.welvitro.ready.db.repository;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class TestCaseRepository {
}
