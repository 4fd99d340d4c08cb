package com.welvitro.ready.ui.swing.style.textarea;

import java.awt.Color;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public final class SimpleTextAreaStyle {
    public static final Color BACKGROUND_COLOR = Color.WHITE;

    private SimpleTextAreaStyle() {
    }
}
