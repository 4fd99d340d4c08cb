package com.welvitro.ready.util.search;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface SearchStateListener {
}
