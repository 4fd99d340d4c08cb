package com.eviware.soapui.model.tree;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class NavigatorTreeChangeMessage {
}
