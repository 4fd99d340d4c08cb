package com.welvitro.ready.db;

import com.google.inject.AbstractModule;
import com.google.inject.Scopes;
import com.welvitro.ready.db.init.SchemaVersionChecker;
import com.welvitro.ready.db.repository.CoverageResultRepository;
import com.welvitro.ready.db.repository.SecurityTestStepRunRepository;
import com.welvitro.ready.db.repository.TestRunHistoryEntryRepository;
import com.welvitro.ready.db.repository.TestRunMetadataRepository;
import com.welvitro.ready.db.repository.TestStepLearningRunEntryRepository;
import com.welvitro.ready.db.repository.TestStepRunHistoryEntryRepository;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: binds the test
 * history repositories, one in-memory instance each.
 */
public class DbModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(TestRunHistoryEntryRepository.class).in(Scopes.SINGLETON);
        bind(TestStepRunHistoryEntryRepository.class).in(Scopes.SINGLETON);
        bind(TestRunMetadataRepository.class).in(Scopes.SINGLETON);
        bind(SecurityTestStepRunRepository.class).in(Scopes.SINGLETON);
        bind(TestStepLearningRunEntryRepository.class).in(Scopes.SINGLETON);
        bind(CoverageResultRepository.class).in(Scopes.SINGLETON);
        bind(SchemaVersionChecker.class).in(Scopes.SINGLETON);
    }
}
