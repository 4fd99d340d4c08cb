package com.eviware.soapui.listeners;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: something to destroy
 * when the application stops.
 */
public interface HasDestroy {
    void destroy();
}
