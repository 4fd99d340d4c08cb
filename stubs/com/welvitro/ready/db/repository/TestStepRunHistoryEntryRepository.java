package com.welvitro.ready.db.repository;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.welvitro.ready.db.model.TestRunHistoryEntry;
import com.welvitro.ready.db.model.TestStepRunHistoryEntry;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the step runs of the test history, kept in memory.
 */
@Singleton
public class TestStepRunHistoryEntryRepository extends InMemoryRepository<TestStepRunHistoryEntry> {

    public TestStepRunHistoryEntryRepository() {
        super(TestStepRunHistoryEntry::setId);
    }

    public Long addWithLimit(TestStepRunHistoryEntry entry, Integer limit, String modelItemId) {
        Long id = store(entry);
        keepWithin(entry.getExecutionId(), limit, modelItemId);
        return id;
    }

    public void deleteRun(String executionId) {
        rows.removeIf(row -> Objects.equals(row.getExecutionId(), executionId));
    }

    /** The step runs of the execution in the order they ran; the flag asks for their content too, which is always kept here. */
    public List<TestStepRunHistoryEntry> findByExecutionId(String executionId, boolean withContent) {
        return where(row -> Objects.equals(row.getExecutionId(), executionId));
    }

    /** Execution ids in the order they were first stored, per model item that started them. */
    private final Map<String, List<String>> executionsByStarter = new LinkedHashMap<>();

    /** The runs, to tell the baseline and saved ones, whose step runs are kept. */
    @Inject(optional = true)
    private TestRunHistoryEntryRepository runs;

    /**
     * Keeps the execution ids of the runs the model item started; once more than {@code limit}
     * are held, the rows of the oldest executions are removed, except those of a baseline or saved
     * run.
     */
    private synchronized void keepWithin(String executionId, Integer limit, String modelItemId) {
        if (modelItemId == null) {
            return;
        }
        List<String> executions = executionsByStarter.computeIfAbsent(modelItemId, key -> new ArrayList<>());
        if (!executions.contains(executionId)) {
            executions.add(executionId);
        }
        List<String> recent = new ArrayList<>(executions);
        recent.removeIf(this::isKept);
        while (limit != null && limit >= 0 && recent.size() > limit) {
            String oldest = recent.remove(0);
            executions.remove(oldest);
            deleteRun(oldest);
        }
    }

    private boolean isKept(String executionId) {
        if (runs != null) {
            for (TestRunHistoryEntry run : runs.findAll()) {
                if (Objects.equals(run.getExecutionId(), executionId) && (run.isBaseline() || run.isArchived())) {
                    return true;
                }
            }
        }
        return false;
    }
}
