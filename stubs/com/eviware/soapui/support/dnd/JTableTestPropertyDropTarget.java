package com.eviware.soapui.support.dnd;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class JTableTestPropertyDropTarget {
}
