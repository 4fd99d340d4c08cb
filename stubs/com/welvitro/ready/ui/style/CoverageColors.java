package com.welvitro.ready.ui.style;

import java.awt.Color;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public final class CoverageColors {
    public static final Color ASSERTION_COVERAGE = new Color(0x9C, 0xD8, 0x8F);
    public static final Color MESSAGE_COVERAGE = new Color(0xFF, 0xE0, 0x8A);
    public static final Color NO_COVERAGE = new Color(0xF4, 0xA6, 0xA6);
    public static final Color FONT_COLOR = new Color(0x33, 0x33, 0x33);
    public static final Color SELECTED_BACKGROUND = new Color(0xD4, 0xE6, 0xF9);
    public static final Color NO_ELEMENTS = new Color(0xE0, 0xE0, 0xE0);
    public static final Color NO_ELEMENTS_FG = new Color(0x8A, 0x8F, 0x94);

    private CoverageColors() {
    }
}
