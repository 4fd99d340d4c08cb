package com.welvitro.ready.db;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: whether test history
 * is recorded. The history repositories here live in memory and are always at hand, so it is on
 * until switched off.
 */
public final class TestHistory {
    private static volatile boolean enabled = true;

    private TestHistory() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDisabled() {
        return !enabled;
    }

    public static void setEnabled(boolean enabled) {
        TestHistory.enabled = enabled;
    }
}
