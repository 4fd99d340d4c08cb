package com.welvitro.ready.ui.style;

import java.awt.Color;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public final class PreferenceStyle {
    public static final Color MAIN_PANEL_BACKGROUND = Color.WHITE;

    private PreferenceStyle() {
    }
}
