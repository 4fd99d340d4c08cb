package com.welvitro.ready.monitor;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ReadyApiMonitorRunType {
    public static final String TEST_STEP = "TEST_STEP";
}
