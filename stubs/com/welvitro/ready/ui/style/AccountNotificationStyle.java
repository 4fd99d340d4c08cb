package com.welvitro.ready.ui.style;

import java.awt.Color;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public final class AccountNotificationStyle {
    public static final Color WARNING_BACKGROUND_COLOR = new Color(0xFF, 0xF4, 0xD6);

    private AccountNotificationStyle() {
    }
}
