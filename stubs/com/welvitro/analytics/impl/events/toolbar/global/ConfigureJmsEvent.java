package com.welvitro.analytics.impl.events.toolbar.global;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ConfigureJmsEvent {
}
