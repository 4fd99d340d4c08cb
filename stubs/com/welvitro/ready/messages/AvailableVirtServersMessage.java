package com.welvitro.ready.messages;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class AvailableVirtServersMessage {
}
