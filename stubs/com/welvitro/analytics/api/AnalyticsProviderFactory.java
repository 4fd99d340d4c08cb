package com.welvitro.analytics.api;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface AnalyticsProviderFactory {
    enum HandleType {
        USER_ALLOWED, ALWAYS
    }

    String getName();

    String getDescription();

    AnalyticsProvider allocateProvider();
}
