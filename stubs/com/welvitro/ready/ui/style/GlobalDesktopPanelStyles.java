package com.welvitro.ready.ui.style;

import java.awt.Color;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public final class GlobalDesktopPanelStyles {
    public static final Color EMPTY_MESSAGE_COLOR = new Color(0x8A, 0x8F, 0x94);

    private GlobalDesktopPanelStyles() {
    }

    /** A centered grey message for an empty panel. */
    public static JComponent createEmptyMessage(String message) {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBackground(Color.WHITE);
        JLabel label = new JLabel(message);
        label.setForeground(EMPTY_MESSAGE_COLOR);
        panel.add(label);
        return panel;
    }
}
