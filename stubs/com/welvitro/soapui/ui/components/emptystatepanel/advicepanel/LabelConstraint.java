package com.welvitro.soapui.ui.components.emptystatepanel.advicepanel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public enum LabelConstraint {
    NONE, LINE_BREAK
}
