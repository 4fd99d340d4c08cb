package com.welvitro.readyapi.integrations.vcs.git.safecommitdiffvalidator;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public enum ChangeType {
    NONE, ADDED, REMOVED
}
