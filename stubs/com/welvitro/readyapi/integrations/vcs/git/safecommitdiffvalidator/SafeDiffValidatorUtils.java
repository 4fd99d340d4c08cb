package com.welvitro.readyapi.integrations.vcs.git.safecommitdiffvalidator;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: splits a unified
 * diff into its hunks and tells changed lines from the rest.
 */
public final class SafeDiffValidatorUtils {
    private static final String HUNK_MARKER = "@@";

    private SafeDiffValidatorUtils() {
    }

    /** The hunks of a unified diff, each starting at its "@@" line. */
    public static List<String> generateDiffList(String diff) {
        List<String> blocks = new ArrayList<>();
        if (diff == null) {
            return blocks;
        }
        StringBuilder current = null;
        for (String line : diff.split("\n", -1)) {
            if (line.startsWith(HUNK_MARKER)) {
                if (current != null) {
                    blocks.add(current.toString());
                }
                current = new StringBuilder();
            }
            if (current != null) {
                current.append(line).append('\n');
            }
        }
        if (current != null) {
            blocks.add(current.toString());
        }
        return blocks;
    }

    /** A line added or removed by the diff, not a file header ("+++" or "---"). */
    public static boolean isAChange(String line, String marker) {
        return line != null && line.startsWith(marker) && !line.startsWith(marker + marker + marker);
    }
}
