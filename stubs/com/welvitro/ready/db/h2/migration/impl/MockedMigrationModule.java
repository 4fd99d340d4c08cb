package com.welvitro.ready.db.h2.migration.impl;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class MockedMigrationModule {
}
