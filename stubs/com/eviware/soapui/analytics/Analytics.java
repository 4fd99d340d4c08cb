package com.eviware.soapui.analytics;

import com.welvitro.analytics.AnalyticsManager;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public final class Analytics {
    private static final AnalyticsManager MANAGER = new AnalyticsManager();

    private Analytics() {
    }

    public static AnalyticsManager getAnalyticsManager() {
        return MANAGER;
    }

    /** Analytics does nothing here: its backend can't be had. */
    public static void trackAction(ReadyApiActions action, String... params) {
        MANAGER.trackAction(AnalyticsManager.Category.ACTION, String.valueOf(action), params);
    }

    public static void trackAction(AnalyticsManager.Category category, ReadyApiActions action, String... params) {
        MANAGER.trackAction(category, String.valueOf(action), params);
    }
}
