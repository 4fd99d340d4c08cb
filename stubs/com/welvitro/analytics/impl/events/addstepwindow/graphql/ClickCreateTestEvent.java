package com.welvitro.analytics.impl.events.addstepwindow.graphql;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ClickCreateTestEvent {
}
