package com.welvitro.ready.history.ui.logitem;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class TestStepResultLogItem {
}
