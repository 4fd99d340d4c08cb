package com.welvitro.ready.core.event;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a message of the
 * application's event bus.
 */
public enum ModelItemType {
    PROJECT, TEST_SUITE, TEST_CASE, TEST_STEP, LOADUI_TEST, SECURITY_TEST, OTHER
}
