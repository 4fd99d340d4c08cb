package com.eviware.soapui.listeners;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface HasDestroy {
}
