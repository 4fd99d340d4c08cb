package com.eviware.soapui.ui.readydialog.support;

import java.awt.Color;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public final class ReadyApiStyles {
    private ReadyApiStyles() {
    }

    public static final class Colors {
        private Colors() {
        }

        public static final Color ENABLED_BUTTON = new Color(0x1E, 0x7E, 0xC8);
    }
}
