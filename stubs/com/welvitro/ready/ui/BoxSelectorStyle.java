package com.welvitro.ready.ui;

import java.awt.Color;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class BoxSelectorStyle {
    private static final BoxSelectorStyle INTERNAL = new BoxSelectorStyle(Color.WHITE, 14f);
    private static final BoxSelectorStyle EXTERNAL = new BoxSelectorStyle(Color.WHITE, 16f);

    private final Color backgroundColor;
    private final float fontSize;

    public BoxSelectorStyle(Color backgroundColor, float fontSize) {
        this.backgroundColor = backgroundColor;
        this.fontSize = fontSize;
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

    public float getFontSize() {
        return fontSize;
    }
}
