package com.eviware.soapui.ui.common;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ThemeUtils {
}
