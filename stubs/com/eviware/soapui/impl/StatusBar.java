package com.eviware.soapui.impl;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import net.engio.mbassy.listener.Handler;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the main window's
 * status bar, which shows the messages that panels post on the event bus (for instance the result
 * of a step run from its panel) until a panel clears it.
 */
public class StatusBar extends JLabel {
    public StatusBar() {
        super(" ");
        setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
    }

    @Handler
    public void handle(StatusBarMessage message) {
        if (message.getEvent() == StatusBarMessage.MessageEvent.MESSAGE) {
            show(message.getMessage());
        } else if (message.getEvent() == StatusBarMessage.MessageEvent.CLEAR_STATUS_BAR) {
            show(null);
        }
    }

    private void show(String text) {
        SwingUtilities.invokeLater(() -> setText(text == null || text.isEmpty() ? " " : text));
    }
}
