package com.welvitro.ready.db.repository;

import com.google.inject.Singleton;
import com.welvitro.ready.db.model.dashboard.LoadUITestEntry;
import java.util.Objects;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the load tests of the dashboard, one row per model item id.
 */
@Singleton
public class LoadUITestRepository extends InMemoryRepository<LoadUITestEntry> {

    public LoadUITestRepository() {
        super(LoadUITestEntry::setId);
    }

    public Long add(LoadUITestEntry entry) {
        return store(entry);
    }

    public LoadUITestEntry getLoadUITest(String modelItemId) {
        return first(row -> Objects.equals(row.getModelItemId(), modelItemId));
    }

    public boolean hasLoadUITest(String modelItemId) {
        return getLoadUITest(modelItemId) != null;
    }

    public void renameLoadUITest(String modelItemId, String newName) {
        LoadUITestEntry entry = getLoadUITest(modelItemId);
        if (entry != null) {
            entry.setLoadUITestName(newName);
        }
    }
}
