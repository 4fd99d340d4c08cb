package com.eviware.soapui.support.action.swing;

import javax.swing.Action;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * An action shown as a check box menu item.
 */
public interface ToggleAction extends Action {
}
