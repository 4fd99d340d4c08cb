package com.welvitro.ready.ui;

import java.awt.Color;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class BoxSelectorStyle {
    private static final BoxSelectorStyle INTERNAL = new BoxSelectorStyle(Color.WHITE);
    private static final BoxSelectorStyle EXTERNAL = new BoxSelectorStyle(Color.WHITE);

    private final Color backgroundColor;

    public BoxSelectorStyle(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public static BoxSelectorStyle getInternalBoxSelectorStyle() {
        return INTERNAL;
    }

    public static BoxSelectorStyle getExternalBoxSelectorStyle() {
        return EXTERNAL;
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }
}
