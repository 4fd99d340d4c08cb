package com.welvitro.analytics.impl.events.navigator;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class AddApiFromRightClickMenu {
}
