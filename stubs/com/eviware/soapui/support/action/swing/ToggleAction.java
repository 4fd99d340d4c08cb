package com.eviware.soapui.support.action.swing;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface ToggleAction {
}
