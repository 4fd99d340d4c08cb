package com.welvitro.analytics.impl.events.project.overview;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class AddTestSuiteEvent {
}
