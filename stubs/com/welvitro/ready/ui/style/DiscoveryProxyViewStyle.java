package com.welvitro.ready.ui.style;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public final class DiscoveryProxyViewStyle {
    public static final Color BACKGROUND_COLOR = Color.WHITE;

    private DiscoveryProxyViewStyle() {
    }

    public static void mainPanelStyle(JComponent component) {
        component.setBackground(BACKGROUND_COLOR);
        component.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
    }
    public static void httpSettingsStyle(JComponent component) {
        component.setBackground(BACKGROUND_COLOR);
        component.setBorder(BorderFactory.createEmptyBorder(8, 0, 8, 0));
    }
    public static void clientConfigInformationStyle(JComponent component) {
        component.setBackground(BACKGROUND_COLOR);
        component.setBorder(BorderFactory.createEmptyBorder(8, 0, 8, 0));
    }
    public static void externalPanelStyle(JComponent component) {
        component.setBackground(BACKGROUND_COLOR);
        component.setBorder(BorderFactory.createLineBorder(new Color(0xD1, 0xD5, 0xDA)));
    }
    public static void internalTablePanelStyle(JComponent component) {
        component.setBackground(BACKGROUND_COLOR);
        component.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    }
    public static void internalPanelStyle(JComponent component) {
        component.setBackground(BACKGROUND_COLOR);
        component.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    }
}
