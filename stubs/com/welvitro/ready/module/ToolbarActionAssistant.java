package com.welvitro.ready.module;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ToolbarActionAssistant {
}
