/*
 * Pixel constants for collapsible section headers, namely the title left inset, icon right inset
 * and fixed height, plus a toolbar height.
 */
package com.welvitro.soapui.ui.components.panel;

public class CollapsiblePanelStyle {
    public static final int SECTION_TITLE_LEFT_HORIZONTAL_OFFSET = 12;
    public static final int EXPAND_SECTION_ACTION_RIGHT_OFFSET = 8;
    public static final int SECTION_HEADER_HEIGHT = 30;
    public static final int PARAMETERS_TOOLBAR_HEIGHT = 30;
}
