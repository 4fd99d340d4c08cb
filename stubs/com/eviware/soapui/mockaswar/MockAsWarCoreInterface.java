package com.eviware.soapui.mockaswar;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface MockAsWarCoreInterface {
}
