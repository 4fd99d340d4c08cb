package com.eviware.soapui.ui;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.Component;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class MessageWithActionsPanel extends JPanel {
    public MessageWithActionsPanel(String message, Action action, String buttonText) {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        JLabel label = new JLabel(message);
        label.setAlignmentX(Component.CENTER_ALIGNMENT);
        add(label);
        if (action != null) {
            JButton button = new JButton(action);
            button.setText(buttonText);
            button.setAlignmentX(Component.CENTER_ALIGNMENT);
            add(button);
        }
    }
}
