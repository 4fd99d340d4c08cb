package com.welvitro.ready.ui.style;

import java.awt.Color;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public final class GitDialogStyle {
    public static final Color SEPARATOR_COLOR = new Color(0xE5, 0xE7, 0xEA);
    public static final Color LIST_BACKGROUND_COLOR = Color.WHITE;
    public static final Color SECONDARY_BORDER_COLOR = new Color(0xE5, 0xE7, 0xEA);
    public static final Color SECONDARY_BACKGROUND_COLOR = new Color(0xF5, 0xF6, 0xF7);
    public static final Color BACKGROUND_COLOR = Color.WHITE;
    public static final Color BORDER_COLOR = new Color(0xD1, 0xD5, 0xDA);

    private GitDialogStyle() {
    }
}
