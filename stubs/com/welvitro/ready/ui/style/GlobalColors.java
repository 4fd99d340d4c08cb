package com.welvitro.ready.ui.style;

import java.awt.Color;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public final class GlobalColors {
    public static final Color PARADISE_BEACH_WATER = new Color(0x1F, 0xA2, 0xD6);
    public static final Color SNOW_WHITE_COLOR = new Color(0xFA, 0xFA, 0xFA);
    public static final Color LIGHT_SLATE_GRAY = new Color(0x77, 0x88, 0x99);
    public static final Color GUARDSMAN_RED = new Color(0xC8, 0x10, 0x2E);
    public static final Color EUCALYPTUS = new Color(0x2E, 0x9E, 0x5E);
    public static final Color DREAR_BLUES = new Color(0x5B, 0x7C, 0x99);
    public static final Color CONCRETE = new Color(0xF2, 0xF2, 0xF2);

    private GlobalColors() {
    }
}
