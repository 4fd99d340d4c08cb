package com.welvitro.analytics.api;

import com.welvitro.analytics.ActionDescription;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface AnalyticsProvider {
    void trackAction(ActionDescription actionDescription);
}
