package com.welvitro.ready.ui.style;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public final class PaginationStyle {
    public static final Color PAGINATION_BACKGROUND_COLOR = Color.WHITE;
    public static final Color PAGE_NAVIGATION_LINK_HOVER_BACKGROUND_COLOR = new Color(0xE8, 0xF1, 0xFB);
    public static final Color PAGINATION_TEXT_COLOR = new Color(0x33, 0x33, 0x33);
    public static final Color PAGINATION_BORDER_COLOR = new Color(0xD1, 0xD5, 0xDA);
    public static final Color PAGE_NAVIGATION_LINK_HOVER_TEXT_COLOR = new Color(0x1E, 0x7E, 0xC8);
    public static final Color PAGE_NAVIGATION_LINK_HOVER_BORDER_COLOR = new Color(0x1E, 0x7E, 0xC8);
    public static final Color PAGE_NAVIGATION_LINK_ENABLE_TEXT_COLOR = new Color(0x33, 0x33, 0x33);
    public static final Color PAGE_NAVIGATION_LINK_DISABLE_TEXT_COLOR = new Color(0xA0, 0xA4, 0xA8);
    public static final Color PAGE_LINK_HOVER_TEXT_COLOR = new Color(0x1E, 0x7E, 0xC8);
    public static final Color PAGE_LINK_ENABLE_TEXT_COLOR = new Color(0x33, 0x33, 0x33);
    public static final Color PAGE_LINK_CHECKED_TEXT_COLOR = Color.WHITE;
    public static final Color PAGE_LINK_CHECKED_BORDER_COLOR = new Color(0x1E, 0x7E, 0xC8);
    public static final Color PAGE_LINK_CHECKED_BACKGROUND_COLOR = new Color(0x1E, 0x7E, 0xC8);
    public static final Border PAGINATION_COMBOBOX_INNER_BORDER = BorderFactory.createEmptyBorder(2, 6, 2, 6);

    private PaginationStyle() {
    }

    public static Border createPaginationComboboxBorder() {
        return BorderFactory.createLineBorder(PAGINATION_BORDER_COLOR);
    }
}
