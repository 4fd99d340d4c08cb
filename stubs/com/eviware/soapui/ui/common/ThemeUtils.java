package com.eviware.soapui.ui.common;

import javax.swing.UIManager;
import java.awt.Color;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ThemeUtils {
    /** Light when the panel background is brighter than mid grey. */
    public static boolean isLightTheme() {
        Color background = UIManager.getColor("Panel.background");
        if (background == null) {
            return true;
        }
        return (background.getRed() * 299 + background.getGreen() * 587 + background.getBlue() * 114) / 1000 > 128;
    }

    public static String encodeColor(Color color) {
        return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
    }
}
