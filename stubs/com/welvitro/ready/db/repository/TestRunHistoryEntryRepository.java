package com.welvitro.ready.db.repository;

import com.google.inject.Singleton;
import com.welvitro.ready.core.event.ReadyApiEventHandler;
import com.welvitro.ready.db.model.TestRunHistoryEntry;
import com.welvitro.ready.history.TestRunDeletedMessage;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import net.engio.mbassy.listener.Handler;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the test history runs, kept in memory. A run saved forever is archived and no longer
 * counts among the latest runs; one run per model item can be the baseline. A deleted run (its
 * message on the event bus) leaves the repository.
 */
@Singleton
@ReadyApiEventHandler
public class TestRunHistoryEntryRepository extends InMemoryRepository<TestRunHistoryEntry> {

    public TestRunHistoryEntryRepository() {
        super(TestRunHistoryEntry::setId);
    }

    public Long add(TestRunHistoryEntry entry) {
        return store(entry);
    }

    public void update(TestRunHistoryEntry entry) {
        if (!rows.contains(entry)) {
            store(entry);
        }
    }

    public TestRunHistoryEntry findByModelItemAndExecutionId(String modelItemId, String executionId) {
        return first(row -> Objects.equals(row.getModelItemId(), modelItemId) && Objects.equals(row.getExecutionId(), executionId));
    }

    public TestRunHistoryEntry findBaseline(String modelItemId) {
        return first(row -> row.isBaseline() && Objects.equals(row.getModelItemId(), modelItemId));
    }

    public List<TestRunHistoryEntry> findArchivedRuns(String modelItemId) {
        return newestFirst(where(row -> row.isArchived() && Objects.equals(row.getModelItemId(), modelItemId)));
    }

    /**
     * The latest runs of the model item that are not archived, newest first, at most {@code limit}
     * (all when null). Step runs are kept in another repository, so the last flag selects nothing
     * more here.
     */
    public List<TestRunHistoryEntry> findLatestNonArchivedRuns(String modelItemId, Integer limit, boolean onlyWithSavedTestStepRuns) {
        List<TestRunHistoryEntry> result = newestFirst(where(row -> !row.isArchived() && Objects.equals(row.getModelItemId(), modelItemId)));
        return limit != null && result.size() > limit ? new ArrayList<>(result.subList(0, limit)) : result;
    }

    public void saveForever(TestRunHistoryEntry entry) {
        entry.setArchived(true);
        update(entry);
    }

    public void setAsBaseline(TestRunHistoryEntry entry) {
        for (TestRunHistoryEntry row : rows) {
            if (Objects.equals(row.getModelItemId(), entry.getModelItemId())) {
                row.setBaseline(false);
            }
        }
        entry.setBaseline(true);
        update(entry);
    }

    /** Runs before the handlers that read the runs again. */
    @Handler(priority = 100)
    public void handleTestRunDeleted(TestRunDeletedMessage message) {
        rows.removeIf(row -> Objects.equals(row.getExecutionId(), message.getExecutionId())
                && row.getModelItemId() != null && message.isAdressedTo(row.getModelItemId()));
    }

    private static List<TestRunHistoryEntry> newestFirst(List<TestRunHistoryEntry> entries) {
        entries.sort(Comparator.comparing(TestRunHistoryEntry::getStarted, Comparator.nullsLast(Comparator.reverseOrder())));
        return entries;
    }
}
