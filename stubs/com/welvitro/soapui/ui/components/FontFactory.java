package com.welvitro.soapui.ui.components;

import javax.swing.UIManager;
import java.awt.Font;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class FontFactory {
    private static final int DEFAULT_SIZE = 12;

    private static Font base() {
        Font font = UIManager.getFont("Label.font");
        return font != null ? font : new Font(Font.SANS_SERIF, Font.PLAIN, DEFAULT_SIZE);
    }

    public static Font createRegular() {
        return createRegular(DEFAULT_SIZE);
    }

    public static Font createRegular(int size) {
        return base().deriveFont(Font.PLAIN, size);
    }

    public static Font createSemibold() {
        return createSemibold(DEFAULT_SIZE);
    }

    public static Font createSemibold(int size) {
        return base().deriveFont(Font.BOLD, size);
    }

    public static Font createBold() {
        return createBold(DEFAULT_SIZE);
    }

    public static Font createBold(int size) {
        return base().deriveFont(Font.BOLD, size);
    }

    public static Font createItalic(int size) {
        return base().deriveFont(Font.ITALIC, size);
    }
}
