package com.welvitro.ready.monitor;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: what started a
 * monitored server.
 */
public enum ReadyApiMonitorRunType {
    TEST_STEP
}
