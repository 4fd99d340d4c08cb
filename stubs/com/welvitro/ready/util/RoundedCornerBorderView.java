package com.welvitro.ready.util;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class RoundedCornerBorderView {
    public static final String LEFT = "LEFT";
    public static final String RIGHT = "RIGHT";
}
