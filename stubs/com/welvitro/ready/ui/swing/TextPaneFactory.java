package com.welvitro.ready.ui.swing;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JTextPane;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public final class TextPaneFactory {
    private TextPaneFactory() {
    }

    public static JTextPane createSimple() {
        JTextPane pane = new JTextPane();
        pane.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 12));
        pane.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        return pane;
    }
}
