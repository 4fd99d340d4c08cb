package com.welvitro.ready.ui.style;

import java.awt.Color;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public final class JLabelStyle {
    public static final Color FOREGROUND_COLOR = new Color(0x33, 0x33, 0x33);

    private JLabelStyle() {
    }
}
