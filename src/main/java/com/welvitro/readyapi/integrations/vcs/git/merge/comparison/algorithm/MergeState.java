/*
 * Records which side a node took in the merge; applyBase sets NONE.
 */
package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.algorithm;

public enum MergeState {
    NONE,
    OURS,
    THEIRS
}
