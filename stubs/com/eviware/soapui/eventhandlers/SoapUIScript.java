package com.eviware.soapui.eventhandlers;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface SoapUIScript {
}
