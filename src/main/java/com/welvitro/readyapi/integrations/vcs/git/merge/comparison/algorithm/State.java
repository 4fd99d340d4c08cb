/*
 * Comparison outcome of a node: unchanged, changed, added or removed per side, or conflicting.
 */
package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.algorithm;

public enum State {
    SAVED,

    CHANGED_OURS,
    CHANGED_THEIRS,

    ADDED_OURS,
    ADDED_THEIRS,

    REMOVED_OURS,
    REMOVED_THEIRS,

    CONFLICT;
}
