package com.welvitro.analytics.impl.events.wowwizard.functional;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ChooseTestsForDefinitionEvent {
}
