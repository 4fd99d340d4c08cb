package com.welvitro.ready.core;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: an update of the
 * dashboard, the file that holds it.
 */
public interface DashboardUpdateInfo {
    String getFileName();
}
