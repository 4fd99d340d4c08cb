package com.eviware.soapui.ui;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface Reloadable {
    void reload();
}
