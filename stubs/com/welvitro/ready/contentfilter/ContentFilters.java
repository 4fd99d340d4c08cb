package com.welvitro.ready.contentfilter;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ContentFilters {
}
