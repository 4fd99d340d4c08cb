package com.eviware.soapui.listeners;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
@FunctionalInterface
public interface DataChangedListener {
    void dataChanged();
}
