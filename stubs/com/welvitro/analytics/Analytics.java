package com.welvitro.analytics;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public final class Analytics {
    private Analytics() {
    }

    public static AnalyticsManager getAnalyticsManager() {
        return com.eviware.soapui.analytics.Analytics.getAnalyticsManager();
    }
}
