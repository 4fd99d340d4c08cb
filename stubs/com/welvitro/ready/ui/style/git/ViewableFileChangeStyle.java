package com.welvitro.ready.ui.style.git;

import java.awt.Color;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public final class ViewableFileChangeStyle {
    public static final Color DELETED_ROW_HIGHLIGHT_COLOR = new Color(0xFD, 0xE2, 0xE2);
    public static final Color ADDED_ROW_HIGHLIGHT_COLOR = new Color(0xDF, 0xF5, 0xDF);

    private ViewableFileChangeStyle() {
    }
}
