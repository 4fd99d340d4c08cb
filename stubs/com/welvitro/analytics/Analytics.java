package com.welvitro.analytics;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class Analytics {
}
