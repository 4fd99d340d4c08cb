package com.welvitro.ready.db.repository;

import com.google.inject.Singleton;
import com.welvitro.ready.db.model.dashboard.SecureScanRun;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the dashboard rows of type SecureScanRun, kept in memory.
 */
@Singleton
public class SecurityScanResultRepository extends InMemoryRepository<SecureScanRun> {

    public SecurityScanResultRepository() {
        super(SecureScanRun::setId);
    }

    public Long add(SecureScanRun entry) {
        return store(entry);
    }
}
