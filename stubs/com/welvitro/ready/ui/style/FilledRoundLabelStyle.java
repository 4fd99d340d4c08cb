package com.welvitro.ready.ui.style;

import java.awt.Color;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public final class FilledRoundLabelStyle {
    public static final Color FOREGROUND_COLOR = Color.WHITE;
    public static final Color BORDER_COLOR = new Color(0x1E, 0x7E, 0xC8);
    public static final Color BACKGROUND_COLOR = new Color(0x1E, 0x7E, 0xC8);

    private FilledRoundLabelStyle() {
    }
}
