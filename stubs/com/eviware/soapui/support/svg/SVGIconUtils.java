package com.eviware.soapui.support.svg;

import javax.swing.Action;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class SVGIconUtils {
    public static final String HOVERED_ICON = "HoveredIcon";
    public static final String DISABLED_ICON = "DisabledIcon";

    /** Puts the (placeholder) icons of the given SVG into the action, one per state. */
    public static void setStateImagesToAction(Action action, String path) {
        action.putValue(Action.SMALL_ICON, SVGCollectionManager.getOrCreateImage(path, SVGIconState.DEFAULT));
        action.putValue(HOVERED_ICON, SVGCollectionManager.getOrCreateImage(path, SVGIconState.HOVERED));
        action.putValue(DISABLED_ICON, SVGCollectionManager.getOrCreateImage(path, SVGIconState.DISABLED));
    }
}
