package com.welvitro.ready.ui.style;

import java.awt.Color;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public final class DialogTabbedPaneUIStyle {
    public static final Color TAB_BACKGROUND = new Color(0xF5, 0xF6, 0xF7);
    public static final Color ACTIVE_TAB_BORDER_COLOR = new Color(0x1E, 0x7E, 0xC8);
    public static final Color TAB_BORDER_COLOR = new Color(0xD1, 0xD5, 0xDA);
    public static final Color ACTIVE_TAB_BACKGROUND = Color.WHITE;

    private DialogTabbedPaneUIStyle() {
    }
}
