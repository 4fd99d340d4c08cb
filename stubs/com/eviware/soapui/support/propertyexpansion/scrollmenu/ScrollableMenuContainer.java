package com.eviware.soapui.support.propertyexpansion.scrollmenu;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ScrollableMenuContainer {
}
