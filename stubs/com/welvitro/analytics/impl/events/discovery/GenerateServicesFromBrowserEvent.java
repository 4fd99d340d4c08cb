package com.welvitro.analytics.impl.events.discovery;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class GenerateServicesFromBrowserEvent {
}
