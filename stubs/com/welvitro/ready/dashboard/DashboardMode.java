package com.welvitro.ready.dashboard;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public enum DashboardMode {
    ENABLED, DATA_COLLECTION_DISABLED, DASHBOARD_MODULE_DISABLED
}
