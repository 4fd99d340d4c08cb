package com.eviware.soapui.ui;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.Component;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class StaticTextCallToActionPanel extends JPanel {
    public StaticTextCallToActionPanel(String message, String description) {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        JLabel messageLabel = new JLabel(message);
        messageLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
        add(messageLabel);
        if (description != null) {
            JLabel descriptionLabel = new JLabel(description);
            descriptionLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
            add(descriptionLabel);
        }
    }
}
