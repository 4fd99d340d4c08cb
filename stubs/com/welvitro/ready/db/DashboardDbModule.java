package com.welvitro.ready.db;

import com.google.inject.AbstractModule;
import com.google.inject.Scopes;
import com.google.inject.name.Names;
import com.welvitro.ready.db.init.SchemaVersionChecker;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: binds the dashboard
 * repositories (one in-memory registry) and the dashboard schema checker.
 */
public class DashboardDbModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(DashboardRepositoryRegistry.class).in(Scopes.SINGLETON);
        bind(SchemaVersionChecker.class).annotatedWith(Names.named("dashboard")).to(SchemaVersionChecker.class);
    }
}
