package com.welvitro.ready.db.h2.migration.impl;

import com.google.inject.AbstractModule;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the migration module
 * used when no database file is migrated. The repositories here live in memory, so it binds
 * nothing.
 */
public class MockedMigrationModule extends AbstractModule {
    @Override
    protected void configure() {
    }
}
