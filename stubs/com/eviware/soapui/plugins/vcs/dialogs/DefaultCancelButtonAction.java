package com.eviware.soapui.plugins.vcs.dialogs;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class DefaultCancelButtonAction {
}
