package com.welvitro.ready.db.repository;

import com.google.inject.Singleton;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the executions of the dashboard, one row per execution id.
 */
@Singleton
public class ExecutionRepository {

    private record Execution(Long id, String executionId, Long environmentId, Long workspaceId) {
    }

    private final Map<String, Execution> executions = new LinkedHashMap<>();

    public synchronized Long addDistinct(String executionId, Long environmentId, Long workspaceId) {
        return executions.computeIfAbsent(executionId,
                key -> new Execution((long) executions.size() + 1, key, environmentId, workspaceId)).id();
    }
}
