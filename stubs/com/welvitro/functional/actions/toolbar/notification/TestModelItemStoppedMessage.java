package com.welvitro.functional.actions.toolbar.notification;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class TestModelItemStoppedMessage {
}
