package com.welvitro.ready.ui.style;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public final class DiscoveryViewStyle {
    public static final Color BACKGROUND_COLOR = Color.WHITE;

    private DiscoveryViewStyle() {
    }

    public static void verticalStyle(JComponent component) {
        component.setBackground(BACKGROUND_COLOR);
        component.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    }
    public static void transactionCounterStyle(JComponent component) {
        component.setBackground(BACKGROUND_COLOR);
        component.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 8));
    }
    public static void topToolbarStyle(JComponent component) {
        component.setBackground(BACKGROUND_COLOR);
        component.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(0xD1, 0xD5, 0xDA)));
    }
    public static void tabStyle(JComponent component) {
        component.setBackground(BACKGROUND_COLOR);
        component.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    }
    public static void secondToolbarStyle(JComponent component) {
        component.setBackground(BACKGROUND_COLOR);
        component.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
    }
    public static void secondRowTopToolbarStyle(JComponent component) {
        component.setBackground(BACKGROUND_COLOR);
        component.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
    }
    public static void recordOptionsStyle(JComponent component) {
        component.setBackground(BACKGROUND_COLOR);
        component.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    }
    public static void browserTabPanelStyle(JComponent component) {
        component.setBackground(BACKGROUND_COLOR);
        component.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    }
}
