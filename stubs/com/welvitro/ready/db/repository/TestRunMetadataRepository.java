package com.welvitro.ready.db.repository;

import com.google.inject.Singleton;
import com.welvitro.ready.db.model.TestRunMetadata;
import com.welvitro.ready.db.model.TestRunType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the metadata of the recorded runs, kept in memory in the order they ended.
 */
@Singleton
public class TestRunMetadataRepository extends InMemoryRepository<TestRunMetadata> {

    public TestRunMetadataRepository() {
        super(TestRunMetadata::setId);
    }

    public Long add(TestRunMetadata testRunMetadata) {
        return store(testRunMetadata);
    }

    public List<TestRunMetadata> findByTestTypeAndExecutionId(TestRunType type, String executionId) {
        return where(row -> row.getType() == type && Objects.equals(row.getExecutionId(), executionId));
    }

    /** The latest runs of the model item, newest first, at most {@code limit}. */
    public List<TestRunMetadata> findLatestByModelItemId(String modelItemId, int limit) {
        List<TestRunMetadata> result = where(row -> Objects.equals(row.getModelItemId(), modelItemId));
        Collections.reverse(result);
        return result.size() > limit ? new ArrayList<>(result.subList(0, limit)) : result;
    }
}
