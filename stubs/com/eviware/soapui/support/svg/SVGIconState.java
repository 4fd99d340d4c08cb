package com.eviware.soapui.support.svg;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The states an SVG icon is drawn in.
 */
public enum SVGIconState {
    DEFAULT, HOVERED, PRESSED, SELECTED, DISABLED, PASSED, FAILED, BLIND_MODE_PASSED, BLIND_MODE_FAILED
}
