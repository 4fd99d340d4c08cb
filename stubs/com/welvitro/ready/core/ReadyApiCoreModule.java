package com.welvitro.ready.core;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the application's
 * name and version.
 */
public class ReadyApiCoreModule {
    public static final String READY_API_NAME = "API Test Pro";
    public static final String READY_API_VERSION = "1.0";
}
