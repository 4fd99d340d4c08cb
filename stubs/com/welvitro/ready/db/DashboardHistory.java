package com.welvitro.ready.db;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: whether run results
 * are written to the dashboard repositories. They live in memory here, so it is on until switched
 * off.
 */
public final class DashboardHistory {
    private static volatile boolean enabled = true;

    private DashboardHistory() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        DashboardHistory.enabled = enabled;
    }
}
