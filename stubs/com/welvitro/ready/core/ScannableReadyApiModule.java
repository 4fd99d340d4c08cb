package com.welvitro.ready.core;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a Guice module found
 * by scanning the class path at start, known by its name.
 */
public interface ScannableReadyApiModule {
    String getName();
}
