package com.welvitro.analytics.impl.events.editor.assertion;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public enum SmartAssertionType {
    DATA, METADATA
}
