package com.welvitro.analytics.impl.events.navigator.menu.flyout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ApiGenerateTestSuiteEvent {
}
