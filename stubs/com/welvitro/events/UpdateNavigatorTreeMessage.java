package com.welvitro.events;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class UpdateNavigatorTreeMessage {
}
