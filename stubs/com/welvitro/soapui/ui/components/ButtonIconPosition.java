package com.welvitro.soapui.ui.components;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public enum ButtonIconPosition {
    LEFT, RIGHT
}
