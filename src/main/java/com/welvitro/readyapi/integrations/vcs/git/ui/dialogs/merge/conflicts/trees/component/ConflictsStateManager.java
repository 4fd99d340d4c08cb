/*
 * Tracks which tree rows hold merge conflicts and the side each is resolved from, with every new
 * row starting as RESULT. The map answers lookups, while the list is re-sorted on each add so
 * callers can step through conflicts in row order.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.trees.component;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Helper class that knows about rows with conflicts, and their state when being merged
 */
public class ConflictsStateManager {

    Map<Integer, TreeType> conflictRow = new LinkedHashMap<>();
    private List<Integer> conflictRowList = new ArrayList<>();

    public void addConflictRow(int row) {
        conflictRow.put(row, TreeType.RESULT);
        conflictRowList.add(row);
        Collections.sort(conflictRowList);
    }

    public Set<Integer> getConflictRows() {
        return conflictRow.keySet();
    }

    public List<Integer> getConflictsRowsSortedList() {
        return conflictRowList;
    }

    public boolean contains(int row) {
        return conflictRow.containsKey(row);
    }

    public TreeType getMergeResultType(int row) {
        return conflictRow.get(row);
    }

    /**
     * Overwrites the row's side; a row never passed to addConflictRow enters the map but not the
     * sorted list.
     */
    public void mergeFrom(int row, TreeType treeType) {
        conflictRow.put(row, treeType);
    }
}
