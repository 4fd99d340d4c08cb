package com.eviware.soapui.monitor;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface MockEngine {
}
