package com.welvitro.soapui.ui.components.tree;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class BaseTree {
}
