package com.welvitro.ready.db.repository;

import com.google.inject.Singleton;
import com.welvitro.ready.db.model.ml.TestStepLearningRunEntry;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the responses kept for response learning, per test step at most
 * {@link #MAX_ENTRIES_PER_STEP}, newest first.
 */
@Singleton
public class TestStepLearningRunEntryRepository extends InMemoryRepository<TestStepLearningRunEntry> {

    public TestStepLearningRunEntryRepository() {
        super(TestStepLearningRunEntry::setId);
    }

    public static final int MAX_ENTRIES_PER_STEP = 20;

    /** Stores the entry and drops the oldest of its step beyond the limit; returns the new id. */
    public synchronized Long addWithLimit(TestStepLearningRunEntry entry) {
        Long id = store(entry);
        List<TestStepLearningRunEntry> ofStep = where(row -> Objects.equals(row.getTestStepId(), entry.getTestStepId()));
        for (int i = 0; i < ofStep.size() - MAX_ENTRIES_PER_STEP; i++) {
            rows.remove(ofStep.get(i));
        }
        return id;
    }

    public List<TestStepLearningRunEntry> findByTestStepId(String testStepId) {
        List<TestStepLearningRunEntry> result = where(row -> Objects.equals(row.getTestStepId(), testStepId));
        Collections.reverse(result);
        return result;
    }
}
