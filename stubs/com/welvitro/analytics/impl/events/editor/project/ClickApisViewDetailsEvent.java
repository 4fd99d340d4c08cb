package com.welvitro.analytics.impl.events.editor.project;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ClickApisViewDetailsEvent {
}
