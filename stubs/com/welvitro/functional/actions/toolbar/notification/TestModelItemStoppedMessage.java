package com.welvitro.functional.actions.toolbar.notification;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: posted when the run
 * of a test model item (a test suite or test case) stops.
 */
public class TestModelItemStoppedMessage {
    private final String moduleItemId;

    public TestModelItemStoppedMessage(String moduleItemId) {
        this.moduleItemId = moduleItemId;
    }

    public String getModuleItemId() {
        return moduleItemId;
    }
}
