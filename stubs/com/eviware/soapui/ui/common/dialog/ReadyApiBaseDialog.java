package com.eviware.soapui.ui.common.dialog;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ReadyApiBaseDialog {
}
