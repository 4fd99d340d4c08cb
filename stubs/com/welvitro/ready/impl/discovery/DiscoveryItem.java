package com.welvitro.ready.impl.discovery;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class DiscoveryItem {
}
