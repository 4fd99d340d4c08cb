package com.welvitro.ready.ui.style;

import java.awt.Color;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public final class ModalDialogTextFieldStyle {
    public static final Color ENABLED_COLOR = Color.WHITE;

    private ModalDialogTextFieldStyle() {
    }
}
