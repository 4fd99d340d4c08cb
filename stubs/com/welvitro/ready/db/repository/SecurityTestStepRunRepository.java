package com.welvitro.ready.db.repository;

import com.google.inject.Singleton;
import com.welvitro.ready.db.model.SecurityTestStepRun;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the step runs of the security test history, kept in memory.
 */
@Singleton
public class SecurityTestStepRunRepository extends InMemoryRepository<SecurityTestStepRun> {

    public SecurityTestStepRunRepository() {
        super(SecurityTestStepRun::setId);
    }

    public Long addWithLimit(SecurityTestStepRun run, Integer limit, String modelItemId) {
        Long id = store(run);
        keepWithin(run.getExecutionId(), limit, modelItemId);
        return id;
    }

    public void deleteRun(String executionId) {
        rows.removeIf(row -> Objects.equals(row.getExecutionId(), executionId));
    }

    public List<SecurityTestStepRun> findByExecutionId(String executionId) {
        return where(row -> Objects.equals(row.getExecutionId(), executionId));
    }

    /** Execution ids in the order they were first stored, per model item that started them. */
    private final Map<String, List<String>> executionsByStarter = new LinkedHashMap<>();

    /**
     * Keeps the execution ids of the runs the model item started; once more than {@code limit}
     * are held, the rows of the oldest executions are removed.
     */
    private synchronized void keepWithin(String executionId, Integer limit, String modelItemId) {
        if (modelItemId == null) {
            return;
        }
        List<String> executions = executionsByStarter.computeIfAbsent(modelItemId, key -> new ArrayList<>());
        if (!executions.contains(executionId)) {
            executions.add(executionId);
        }
        while (limit != null && limit >= 0 && executions.size() > limit) {
            deleteRun(executions.remove(0));
        }
    }
}
