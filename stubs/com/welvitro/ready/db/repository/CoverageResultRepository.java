package com.welvitro.ready.db.repository;

import com.google.inject.Singleton;
import com.welvitro.ready.db.model.CoverageResult;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the coverage results, kept in memory, newest first.
 */
@Singleton
public class CoverageResultRepository extends InMemoryRepository<CoverageResult> {

    public CoverageResultRepository() {
        super(CoverageResult::setId);
    }

    public Long add(CoverageResult coverageResult) {
        return store(coverageResult);
    }

    public List<CoverageResult> findByInterfaceId(String interfaceId) {
        List<CoverageResult> result = where(row -> Objects.equals(row.getInterfaceId(), interfaceId));
        Collections.reverse(result);
        return result;
    }
}
