package com.welvitro.ready.ui.style;

import java.awt.Color;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public final class GetDataWizardStyle {
    public static final Color DIALOG_BACKGROUND_COLOR = Color.WHITE;
    public static final Color UNSELECTED_PROPERTY_FOREGROUND_COLOR = new Color(0x33, 0x33, 0x33);
    public static final Color SELECTED_FOREGROUND_COLOR = Color.WHITE;
    public static final Color SELECTED_BACKGROUND_COLOR = new Color(0x1E, 0x7E, 0xC8);
    public static final Color PROPERTY_BORDER_COLOR = new Color(0xD1, 0xD5, 0xDA);
    public static final Color PANE_BORDER_COLOR = new Color(0xD1, 0xD5, 0xDA);
    public static final Color UNSELECTED_TITLE_FOREGROUND_COLOR = new Color(0x8A, 0x8F, 0x94);
    public static final Color SEARCH_COMPONENT_BORDER_COLOR = new Color(0xD1, 0xD5, 0xDA);
    public static final Color SEARCH_COMPONENT_BACKGROUND_COLOR = Color.WHITE;
    public static final Color PROJECT_NAME_COLOR = new Color(0x33, 0x33, 0x33);

    private GetDataWizardStyle() {
    }
}
