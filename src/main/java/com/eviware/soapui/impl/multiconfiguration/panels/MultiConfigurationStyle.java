/*
 * Shared sizes, icons and colours for the multi-configuration panels. The icons are loaded through
 * SVGCollectionManager once, when the class is initialised.
 */
package com.eviware.soapui.impl.multiconfiguration.panels;

import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;

import java.awt.Color;

import javax.swing.Icon;

public class MultiConfigurationStyle {
    /**
     * Fixed component widths and heights, given as plain int sizes, used to line up the top
     * panel's combo boxes, buttons and labels.
     */
    public static final int PREFERRED_MESSAGE_TYPE_COMBOBOX_WIDTH = 225;
    public static final int PREFERRED_VIEW_AS_COMBOBOX_WIDTH = 97;
    public static final int CONNECTION_SETTINGS_BUTTON_WIDTH = 146;
    public static final int CONNECTION_BUTTON_WIDTH = 89;
    public static final int TOP_PANEL_BUTTON_HEIGHT = 28;
    public static final int TOP_PANEL_LABEL_HEIGHT = 26;
    public static final int TOP_PANEL_LABEL_WIDTH = 83;
    /**
     * The same SVG is loaded in two states, DEFAULT and HOVERED, to give the link button a normal
     * and a highlighted icon.
     */
    public static final Icon LINK_API_ICON = SVGCollectionManager.getOrCreateImage("/link_default.svg", SVGIconState.DEFAULT);
    public static final Icon LINK_API_HIGHLIGHTED_ICON = SVGCollectionManager.getOrCreateImage("/link_default.svg", SVGIconState.HOVERED);
    public static final Icon GEAR_ICON = SVGCollectionManager.getOrCreateImage("/preferences_sienna_14x14.svg", SVGIconState.DEFAULT);
    /**
     * Color.decode parses these hex strings into the background colours for the connected and
     * disconnected button states.
     */
    public static final Color CONNECTION_BUTTON_CONNECTED_BACKGROUND = Color.decode("#BB0000");
    public static final Color CONNECTION_BUTTON_DISCONNECTED_BACKGROUND = Color.decode("#2CB14A");
}
