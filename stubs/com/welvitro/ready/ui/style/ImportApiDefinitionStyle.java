package com.welvitro.ready.ui.style;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public final class ImportApiDefinitionStyle {
    public static final Color MAIN_PANEL_BACKGROUND = Color.WHITE;
    public static final Color MAIN_PANEL_FOREGROUND = new Color(0x33, 0x33, 0x33);
    public static final Color SEARCH_FIELD_BACKGROUND = Color.WHITE;
    public static final Color TABS_PANEL_BACKGROUND = new Color(0xF5, 0xF6, 0xF7);
    public static final Color BUTTONS_PANEL_BACKGROUND = Color.WHITE;
    public static final Color SEARCH_FIELD_BORDER_COLOR = new Color(0xD1, 0xD5, 0xDA);
    public static final Color SEARCH_FIELD_HOVER_BORDER_COLOR = new Color(0x1E, 0x7E, 0xC8);

    private ImportApiDefinitionStyle() {
    }

    public static Border createSearchFieldDefaultBorder() {
        return BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(SEARCH_FIELD_BORDER_COLOR),
                BorderFactory.createEmptyBorder(4, 6, 4, 6));
    }

    public static Border createSearchFieldHoverBorder() {
        return BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(SEARCH_FIELD_HOVER_BORDER_COLOR),
                BorderFactory.createEmptyBorder(4, 6, 4, 6));
    }
}
