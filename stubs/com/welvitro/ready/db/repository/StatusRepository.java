package com.welvitro.ready.db.repository;

import com.google.inject.Singleton;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the run statuses of the dashboard, one row per status name.
 */
@Singleton
public class StatusRepository {

    private final Map<String, Long> ids = new LinkedHashMap<>();

    public synchronized Long addDistinct(String status) {
        return ids.computeIfAbsent(status, key -> (long) ids.size() + 1);
    }
}
