package com.welvitro.readyapi.integrations.vcs.git.safecommitdiffvalidator;

import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. The host's rules
 * that find changes safe to commit unasked are not here, so no change is found safe.
 */
public class VcsUpdateSafeDiffValidatorOrchestrator {
    public boolean isSafe(String diff) {
        return false;
    }

    public boolean isSafe(String diffBlock, List<String> allDiffBlocks) {
        return false;
    }
}
