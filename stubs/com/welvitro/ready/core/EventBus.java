package com.welvitro.ready.core;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class EventBus {
}
